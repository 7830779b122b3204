package dt;

import java.util.Arrays;
import java.util.List;

/**
 * A clef: its kind, the step of its bottom staff line (middle C = 0),
 * the lines it is moved from its kind's usual line, and its shift in steps.
 */
public class Clef extends MusicElement {
    private static final List<String> NAMES = Arrays.asList("treble", "soprano", "mezzosoprano", "alto",
            "tenor", "baritone", "bass", "perc", "tab", "none");
    /**
     * These follow the order of NAMES. Steps count lines from middle C, so treble's bottom line E
     * is 2 and bass's G is -10.
     */
    private static final int[] BOTTOM_STEPS = {2, 0, -2, -4, -6, -8, -10, 2, 2, 2};
    private static final int[] LINE_SHIFTS = {0, -2, -1, 0, 1, -1, 0, 0, 0, 0};

    private final String name;
    private final int bottomStep;
    private final int lineShift;
    private final int shift;

    /**
     * @param name a clef name as ABC writes it, with "+8" or "-8" for an octave shift
     * @throws IllegalArgumentException for an unknown name
     */
    public Clef(String name) {
        // Only a trailing "+8" or "-8" is stripped, so "treble+8" reads as treble shifted up.
        String kind = name.replaceAll("[+-]8$", "");
        int i = NAMES.indexOf(kind);
        if (i < 0)
            throw new IllegalArgumentException("Unknown clef " + name);
        this.name = kind;
        bottomStep = BOTTOM_STEPS[i];
        lineShift = LINE_SHIFTS[i];
        // The shift is 7 steps for +8, -7 for -8, and 0 when nothing was stripped.
        shift = kind.equals(name) ? 0 : name.endsWith("-8") ? -7 : 7;
    }

    public static Clef treble() { return new Clef("treble"); }

    public static Clef percussion() { return new Clef("perc"); }

    public static Clef soprano() { return new Clef("soprano"); }

    public static Clef mezzoSoprano() { return new Clef("mezzosoprano"); }

    public static Clef baritone() { return new Clef("baritone"); }

    public boolean isTreble() { return name.equals("treble"); }

    public boolean isBass() { return name.equals("bass"); }

    public boolean isAlto() { return name.equals("alto"); }

    public boolean isTab() { return name.equals("tab"); }

    public boolean isNone() { return name.equals("none"); }

    /** @return the octaves that the clef shifts its notes by */
    public int octaveShift() { return shift / 7; }

    /**
     * Since shift is only ever 0, 7 or -7, isShiftedHalf is always false.
     */
    public boolean isShiftedOctave() { return shift != 0 && shift % 7 == 0; }

    public boolean isShiftedHalf() { return shift % 7 != 0; }

    /** @return the staff lines that the clef is moved from its kind's usual line */
    public int getLineShift() { return lineShift; }

    /** @return true for a clef of the same kind, whatever its octave shift */
    public boolean matches(Clef other) { return name.equals(other.name); }

    /** @return true for the same kind and the same octave shift */
    public boolean sameAs(Clef other) { return matches(other) && shift == other.shift; }

    /** @return the natural note on the middle staff line */
    public NoteHead getMiddleLine() {
        // The middle line of five is four steps above the bottom one. For treble, 2 + 4 = 6, which
        // is the B of pitch 11.
        int step = bottomStep + 4;
        return new NoteHead(NoteHead.naturalPitch(step), step, Accidental.NONE, (short) 192);
    }

    @Override
    public String toString() { return name; }
}
