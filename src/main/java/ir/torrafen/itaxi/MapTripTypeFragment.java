package ir.torrafen.itaxi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.torrafen.itaxi.model.TripTypeCard;

/**
 * One page of the map's trip type pager: the card's image, title and description. The card is
 * held by the instance (its Drawable cannot go into arguments).
 */
public class MapTripTypeFragment extends Fragment {

    private TripTypeCard card;

    /**
     * The context is the calling activity; the fragment uses its own once attached.
     */
    public static MapTripTypeFragment newInstance(Context context, TripTypeCard card) {
        MapTripTypeFragment fragment = new MapTripTypeFragment();
        fragment.card = card;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_trip_type_fragment, container, false);
        ((ImageView) view.findViewById(R.id.cardImage)).setImageDrawable(card.getImage());
        ((TextView) view.findViewById(R.id.cardTitle)).setText(card.getTitle());
        ((TextView) view.findViewById(R.id.cardDescription)).setText(card.getDescription());
        return view;
    }
}
