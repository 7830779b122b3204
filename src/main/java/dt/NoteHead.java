package dt;

/**
 * One note or rest. The pitch is in semitones (middle C = 0) as it sounds;
 * the step (middle C = 0, D = 1, ...) is the staff line of its written letter.
 * Durations: quarter = 192.
 */
public class NoteHead extends Component {
    private static final int[] NATURAL = {0, 2, 4, 5, 7, 9, 11};
    /**
     * Gives the letter step within the octave for each semitone, with a black key taking the
     * letter below. For example, 6 gives 3, which is F.
     */
    private static final String STEPS = "001122344556";

    private final byte pitch;
    private final int step;
    private final Accidental accidental;
    private final short duration;
    private final boolean rest;

    /** A natural note (a black key is written as the letter below) of a quarter. */
    public NoteHead(byte pitch) {
        // floorDiv keeps negative pitches in the lower octave. For example, pitch -1 gives 7 * -1
        // + 6 = -1, the B below middle C.
        this(pitch, 7 * Math.floorDiv(pitch, 12) + STEPS.charAt(Math.floorMod(pitch, 12)) - '0',
                Accidental.NONE, (short) 192);
    }

    /**
     * @param pitch the sounding pitch
     * @param step the written staff step
     * @param accidental the written accidental, NONE for none
     * @param duration the duration, quarter = 192
     */
    public NoteHead(byte pitch, int step, Accidental accidental, short duration) {
        this(pitch, step, accidental, duration, false);
    }

    private NoteHead(byte pitch, int step, Accidental accidental, short duration, boolean rest) {
        this.pitch = pitch;
        this.step = step;
        this.accidental = accidental;
        this.duration = duration;
        this.rest = rest;
    }

    /** @return a rest of the given duration */
    public static NoteHead rest(short duration) {
        // A rest's pitch and step are 0 and carry no meaning.
        return new NoteHead((byte) 0, 0, Accidental.NONE, duration, true);
    }

    /** @return the pitch of the natural note on the given step */
    public static byte naturalPitch(int step) {
        // For example, step -1 gives 12 * -1 + 11 = -1. The result is cast to a byte.
        return (byte) (12 * Math.floorDiv(step, 7) + NATURAL[Math.floorMod(step, 7)]);
    }

    /** @return the index of the first element of the group that is not a rest */
    public static int firstIndex(Component[] group) {
        for (int i = 0; i < group.length; i++)
            if (!isRest(group[i]))
                return i;
        // A group of only rests gives 0, the same as an empty group.
        return 0;
    }

    /** @return the index of the last element of the group that is not a rest */
    public static int lastIndex(Component[] group) {
        for (int i = group.length - 1; i >= 0; i--)
            if (!isRest(group[i]))
                return i;
        // A group of only rests gives its last index, and an empty group gives -1.
        return group.length - 1;
    }

    private static boolean isRest(Component c) {
        // A chord never counts as a rest.
        return c instanceof NoteHead && ((NoteHead) c).rest;
    }

    public byte getPitch() { return pitch; }

    public int getStep() { return step; }

    public Accidental getAccidental() { return accidental; }

    public short getDuration() { return duration; }

    public boolean isRest() { return rest; }

    /** @return true for a note shorter than a whole note */
    public boolean hasStem() { return !rest && duration < 768; }
}
