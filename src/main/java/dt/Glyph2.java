package dt;

/**
 * A music element that can be cloned.
 */
public interface Glyph2 extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
