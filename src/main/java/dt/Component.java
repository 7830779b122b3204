package dt;

import java.util.ArrayList;
import java.util.List;

/**
 * A note or a chord: what a beamed group holds. It may open or close a
 * slur, belong to a beam, and carry annotations.
 */
public abstract class Component extends MusicElement {
    /**
     * Null unless set. The parser gives every member of a group of two or more the same span.
     */
    private BeamSpan beam;
    private boolean slurStart, slurEnd;
    /**
     * Returned as is, so callers add to this list directly.
     */
    private final List<Annotation> annotations = new ArrayList<>();

    /** @return the tuplet mark of the element: none, as no tuplets are read */
    public Mark getMark() { return null; }

    /** @return what a beam span refers to for this element */
    public Component getReference() { return this; }

    public BeamSpan getBeam() { return beam; }

    public void setBeam(BeamSpan beam) { this.beam = beam; }

    public boolean isSlurStart() { return slurStart; }

    public void setSlurStart(boolean slurStart) { this.slurStart = slurStart; }

    public boolean isSlurEnd() { return slurEnd; }

    public void setSlurEnd(boolean slurEnd) { this.slurEnd = slurEnd; }

    public List<Annotation> getAnnotations() { return annotations; }
}
