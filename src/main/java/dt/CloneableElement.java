package dt;

/**
 * A music element that can be cloned.
 */
public interface CloneableElement extends Cloneable {
    /**
     * Unlike the protected Object.clone, this is public, so callers outside the package can call
     * it.
     */
    Object clone() throws CloneNotSupportedException;
}
