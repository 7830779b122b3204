package dt;

/**
 * A chord: notes sounding together, the first written being the primary one.
 */
public class CompositeGlyph extends Component {
    private final NoteHead[] notes;

    /**
     * The array is kept, not copied. An empty array makes getPrimary, getHighest and getLowest
     * throw.
     */
    public CompositeGlyph(NoteHead[] notes) { this.notes = notes; }

    public NoteHead[] getNotes() { return notes; }

    /** @return the first note, whose duration is the chord's */
    public NoteHead getPrimary() { return notes[0]; }

    public NoteHead getHighest() {
        // On a tie the earlier note stays, as only a strictly higher step replaces it.
        NoteHead high = notes[0];
        for (NoteHead n : notes)
            if (n.getStep() > high.getStep())
                high = n;
        return high;
    }

    public NoteHead getLowest() {
        NoteHead low = notes[0];
        for (NoteHead n : notes)
            if (n.getStep() < low.getStep())
                low = n;
        return low;
    }
}
