package dt;

/**
 * An annotation: its text, with its placement sign first.
 */
public class Annotation extends MusicElement {
    /**
     * Kept as read, with its placement sign still first.
     */
    private final String value;

    public Annotation(String value) { this.value = value; }

    public String getValue() { return value; }
}
