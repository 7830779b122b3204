package app.score;

/**
 * A view whose stem direction can be chosen.
 */
interface StemControl
{
	void setDirectionLocked (boolean flag);

	/**
	 * This gives the preferred direction without setting it.
	 */
	boolean computeStemUp ();

	void setStemUp (boolean flag);
}
