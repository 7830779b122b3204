package dt;

import java.util.Arrays;

/**
 * A key signature: the accidental of each letter, C to B.
 */
public class KeySignature extends MusicElement {
    /**
     * These are letter indices in the order sharps are added, F C G D A E B. Flats read the array
     * backwards from B.
     */
    private static final int[] SHARP_ORDER = {3, 0, 4, 1, 5, 2, 6};

    /**
     * Each letter holds NATURAL unless the key alters it, and never NONE.
     */
    private final Accidental[] accidentals = new Accidental[7];

    /** @param fifths the sharps of the key, or minus its flats */
    public KeySignature(int fifths) {
        Arrays.fill(accidentals, Accidental.NATURAL);
        // Values beyond 7 either way index outside SHARP_ORDER. For example, -2 flattens B and
        // then E.
        for (int i = 0; i < Math.abs(fifths); i++)
            if (fifths > 0)
                accidentals[SHARP_ORDER[i]] = Accidental.SHARP;
            else
                accidentals[SHARP_ORDER[6 - i]] = Accidental.FLAT;
    }

    public Accidental[] getAccidentals() { return accidentals; }

    /** @return the alteration in semitones of a note on the given staff step */
    public int getAlteration(int step) { return accidentals[Math.floorMod(step, 7)].getSemitones(); }

    public boolean isSharp() { return Arrays.asList(accidentals).contains(Accidental.SHARP); }

    /** @return true when the key holds both sharps and flats */
    public boolean needsSeparator() { return isSharp() && Arrays.asList(accidentals).contains(Accidental.FLAT); }

    /**
     * Equal means the same accidental on every letter, and hashCode hashes the same array.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof KeySignature && Arrays.equals(accidentals, ((KeySignature) other).accidentals);
    }

    @Override
    public int hashCode() { return Arrays.hashCode(accidentals); }
}
