package dt;

/**
 * An accidental, by its alteration in quarter tones.
 */
public enum Accidental {
    /**
     * Values count quarter tones, so getSemitones halves them and rounds toward zero. For example,
     * THREE_QUARTER_SHARP gives 1 and QUARTER_FLAT gives 0.
     */
    NONE(0), NATURAL(0), SHARP(2), FLAT(-2), DOUBLE_SHARP(4), DOUBLE_FLAT(-4),
    QUARTER_SHARP(1), QUARTER_FLAT(-1), THREE_QUARTER_SHARP(3), THREE_QUARTER_FLAT(-3);

    private final int quarterTones;

    Accidental(int quarterTones) { this.quarterTones = quarterTones; }

    /** @return 1 for the sharp kind, -1 for the flat kind, 0 otherwise */
    public int getKind() { return Integer.signum(quarterTones); }

    /** @return the alteration in whole semitones */
    public int getSemitones() { return quarterTones / 2; }

    /**
     * NONE and NATURAL both alter by 0. NONE means no sign is written.
     */
    public boolean isNone() { return this == NONE; }

    public boolean isNatural() { return this == NATURAL; }

    public boolean isSharp() { return this == SHARP; }

    public boolean isFlat() { return this == FLAT; }

    public boolean isDoubleSharp() { return this == DOUBLE_SHARP; }

    public boolean isDoubleFlat() { return this == DOUBLE_FLAT; }
}
