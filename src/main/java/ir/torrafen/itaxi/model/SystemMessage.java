package ir.torrafen.itaxi.model;

/**
 * Holds a system message for display: its title, date text and body.
 */
public class SystemMessage {

    public String title;
    public String date;
    public String body;

    public SystemMessage(String title, String date, String body) {
        this.title = title;
        this.date = date;
        this.body = body;
    }

}
