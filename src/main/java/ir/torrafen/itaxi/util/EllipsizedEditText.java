/*
 * EditText that can display text truncated at its start to fit the view's current width, through
 * setTextEllipsized.
 */
package ir.torrafen.itaxi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EllipsizedEditText extends EditText {

    boolean isEllipsized = false;
    int bound = 6;

    public EllipsizedEditText(Context context) {
        super(context);
    }

    public EllipsizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEllipsized(boolean ellipsized){
        this.isEllipsized = ellipsized;
    }

    public void setBound(int size){
        bound = size;
    }

    public void setTextEllipsized(String text) {
        // The available width comes from getWidth(), which is zero until the view has been laid
        // out, so call this after layout. Truncating at START keeps the tail of the string
        // visible, such as the end of a long address.
        setText(TextUtils.ellipsize(text, getPaint(), getWidth(), TextUtils.TruncateAt.START));
    }
}
