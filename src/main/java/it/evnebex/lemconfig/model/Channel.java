package it.evnebex.lemconfig.model;

/**
 * One TV channel a Filter can be set to, shown on the channel wheels by its number.
 */
public class Channel {
    private int number;

    public Channel(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public CharSequence toWheel() {
        return String.valueOf(number);
    }
}
