package dt;

/**
 * A line of glyphs drawn over a width given in note widths.
 */
public class SizedGlyphLine extends MusicElement {
    /**
     * Kept as given, with no range check.
     */
    private final float width;

    public SizedGlyphLine(float width) { this.width = width; }

    public float getWidth() { return width; }
}
