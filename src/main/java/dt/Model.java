package dt;

/**
 * An annotation: its text, with its placement sign first.
 */
public class Model extends MusicElement {
    private final String value;

    public Model(String value) { this.value = value; }

    public String getValue() { return value; }
}
