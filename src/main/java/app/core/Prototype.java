/*
 * A final MusicElement marked cloneable, whose clone call goes straight to the superclass
 * implementation.
 */
package app.core;

import dt.CloneableElement;
import dt.MusicElement;

/**A music element that can be cloned. */
 public final class Prototype extends MusicElement implements CloneableElement,
                                                              Cloneable
{
  public Prototype( final String _name ) {}

  /**
   * Returns the superclass copy as Object; callers cast it.
   */
  @Override public final Object clone()
                     throws CloneNotSupportedException
  {
    return super.clone();
  }
}
