package dt;

/**
 * Base of every element of a series: the staff (voice), clef and measure
 * that it belongs to, and the glyphs attached to it.
 */
public abstract class MusicElement {
    /**
     * These stay null until set. The parser sets them as it adds each element, sometimes with a
     * null measure.
     */
    private String staff;
    private Clef clef;
    private Measure measure;
    /**
     * Starts empty rather than null, so callers can loop without a check.
     */
    private Glyph[] glyphs = new Glyph[0];

    public String getStaff() { return staff; }

    public void setStaff(String staff) { this.staff = staff; }

    public Clef getClef() { return clef; }

    public void setClef(Clef clef) { this.clef = clef; }

    public Measure getMeasure() { return measure; }

    public void setMeasure(Measure measure) { this.measure = measure; }

    public Glyph[] getGlyphs() { return glyphs; }

    public void setGlyphs(Glyph[] glyphs) { this.glyphs = glyphs; }
}
