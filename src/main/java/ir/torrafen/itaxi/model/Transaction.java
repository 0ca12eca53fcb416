/*
 * Holds one account transaction for display, converting the integer amount to text once in the
 * constructor, so 2500 is stored as "2500".
 */
package ir.torrafen.itaxi.model;

public class Transaction {

    public String description;
    public String date;
    public String amount;
    public boolean settled = false;

    public Transaction(String description, String date, int amount, boolean settled) {
        this.description = description;
        this.date = date;
        this.amount = String.valueOf(amount);
        this.settled = settled;
    }

}
