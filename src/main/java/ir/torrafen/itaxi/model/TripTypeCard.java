/*
 * Immutable holder for one trip-type card, with a title, a short description, an image and a
 * longer description. The constructor takes title first although it assigns description first, and
 * it checks no argument for null.
 */
package ir.torrafen.itaxi.model;

import android.graphics.drawable.Drawable;

public class TripTypeCard {
    private String description;
    private Drawable image;
    private String title;


    private String fullDescription;



    public TripTypeCard(String title, String description, Drawable image,String fullDescription) {
        this.description = description;
        this.image = image;
        this.title = title;
        this.fullDescription = fullDescription;

    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getImage() {
        return image;
    }

    public String getFullDescription() {
        return fullDescription;
    }



}
