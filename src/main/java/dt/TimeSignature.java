package dt;

/**
 * A time signature by its mode: 1 common time, 2 cut time, 0 a fraction.
 */
public class TimeSignature extends MusicElement {
    /**
     * Mode 0 keeps no fraction, as only the mode is stored.
     */
    private final int mode;

    public TimeSignature(int mode) { this.mode = mode; }

    public int getMode() { return mode; }
}
