package dt;

/**
 * A bar line by its type: 0 plain, 1 start repeat, 2 end repeat, 3 thick-thin,
 * 4 thin-thick, 6 double, 9 double repeat.
 */
public class BarLine extends MusicElement {
    /**
     * Kept as given. Nothing here checks the type against the listed values.
     */
    private final byte type;

    public BarLine(byte type) { this.type = type; }

    public byte getType() { return type; }
}
