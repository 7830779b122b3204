package dt;

/**
 * A beam from one element to another.
 */
public class BeamSpan extends MusicElement {
    /**
     * Both ends are null until set. The parser sets both.
     */
    private Component start, end;

    public void setStart(Component start) { this.start = start; }

    public void setEnd(Component end) { this.end = end; }
}
