/*
 * Contract for a source of cards: how many there are, and the CardView shown at a given position.
 */
package ir.torrafen.itaxi;

import android.support.v7.widget.CardView;

public interface CardAdapter {

  int getCount();
  CardView getCardViewAt(int position);

}
