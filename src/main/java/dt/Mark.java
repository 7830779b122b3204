package dt;

/**
 * A text mark of a group, by its index.
 */
public class Mark {
    /**
     * Only an index, and nothing here checks its range.
     */
    private final int index;

    public Mark(int index) { this.index = index; }

    public int getIndex() { return index; }
}
