package dt;

/**
 * A symbol given by its decoration index in the music font.
 */
public class Glyph {
    private final byte index;

    public Glyph(byte index) { this.index = index; }

    /**
     * Sign-extended, so the result ranges from -128 to 127.
     */
    public int decorationIndex() { return index; }
}
