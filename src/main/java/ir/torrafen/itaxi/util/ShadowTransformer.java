package ir.torrafen.itaxi.util;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import ir.torrafen.itaxi.CardAdapter;

/**
 * Raises the card in focus while a pager scrolls: the card a page occupies is scaled up by
 * MAX_SCALE_GAIN and lifted from its base elevation to its maximum one, the neighbours in
 * proportion to how much of them is in view. A card's base elevation is its maximum elevation
 * divided by MAX_ELEVATION_FACTOR, which is how the card adapters set the maximum.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    public static final float MAX_ELEVATION_FACTOR = 8;
    private static final float MAX_SCALE_GAIN = 0.1f;

    private CardAdapter adapter;

    /**
     * Listens to the pager's scrolling from here on.
     */
    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Pages are left as they are; the cards inside them are changed in onPageScrolled.
     */
    @Override
    public void transformPage(View page, float position) {
    }

    /**
     * The page at position shows 1 - positionOffset of itself and the next page the rest; every
     * other card is at rest.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < adapter.getCount(); i++) {
            CardView card = adapter.getCardViewAt(i);
            // Cards of pages not instantiated yet (or destroyed) are null.
            if (card == null)
                continue;
            float share = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            float scale = 1 + MAX_SCALE_GAIN * share;
            card.setScaleX(scale);
            card.setScaleY(scale);
            float base = card.getMaxCardElevation() / MAX_ELEVATION_FACTOR;
            card.setCardElevation(base + base * (MAX_ELEVATION_FACTOR - 1) * share);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
