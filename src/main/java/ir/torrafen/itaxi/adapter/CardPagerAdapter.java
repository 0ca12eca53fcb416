package ir.torrafen.itaxi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.torrafen.itaxi.CardAdapter;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.util.ShadowTransformer;

import java.util.ArrayList;

/**
 * Pages of trip type cards, one per added TripTypeCard in the order added. Each page's CardView is
 * kept while the page exists, so ShadowTransformer can raise it.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private ArrayList<TripTypeCard> cards = new ArrayList<>();
    /**
     * Parallel to cards; null where the page is not instantiated.
     */
    private ArrayList<CardView> views = new ArrayList<>();

    public void addCardItem(TripTypeCard card) {
        cards.add(card);
        views.add(null);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CardView getCardViewAt(int position) {
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.trip_type_card, container, false);
        container.addView(view);

        TripTypeCard card = cards.get(position);
        ((ImageView) view.findViewById(R.id.cardImage)).setImageDrawable(card.getImage());
        ((TextView) view.findViewById(R.id.cardTitle)).setText(card.getTitle());
        ((TextView) view.findViewById(R.id.cardDescription)).setText(card.getDescription());
        ((TextView) view.findViewById(R.id.cardFullDescription)).setText(card.getFullDescription());

        // The layout's elevation is the resting one; ShadowTransformer lifts the card in focus up
        // to this maximum.
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        cardView.setMaxCardElevation(cardView.getCardElevation() * ShadowTransformer.MAX_ELEVATION_FACTOR);
        views.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.set(position, null);
    }
}
