package ir.torrafen.itaxi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;

import ir.torrafen.itaxi.CardAdapter;

import java.util.ArrayList;

/**
 * Fragment pages whose views are cards, for ShadowTransformer. It starts with no page and nothing
 * adds any.
 */
public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public CardFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The fragment's root view is the card; null until the fragment has its view.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return (CardView) fragments.get(position).getView();
    }
}
