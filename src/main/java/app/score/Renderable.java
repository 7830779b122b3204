package app.score;

/**
 * <code>Renderable</code> is implemented by classes capable of rendering
 * themselves, whathever this means.
 */
public interface Renderable {
  /**
   * Perform rendering.
   */
  public void perform();
}

//-------------------------------------------------------------------------------------------------
