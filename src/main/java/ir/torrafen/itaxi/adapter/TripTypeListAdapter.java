package ir.torrafen.itaxi.adapter;

/**
 * Type of an unused field of TripModeActivity; the trip types are shown by CardPagerAdapter.
 */
public class TripTypeListAdapter {
}
