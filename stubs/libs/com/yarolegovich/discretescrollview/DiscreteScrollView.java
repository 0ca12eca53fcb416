// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView of the DiscreteScrollView library.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A plain RecyclerView; the app only names the type and implements OnItemChangedListener.
 */
public class DiscreteScrollView extends RecyclerView {
    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
