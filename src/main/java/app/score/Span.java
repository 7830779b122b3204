package app.score;

import java.awt.geom.Point2D;

/**
 * A vertical extent, from a top to a bottom coordinate.
 */
final class Span
{
	private double top, bottom;

	Span (double top, double bottom)
	{
		this.top = top;
		this.bottom = bottom;
	}

	double getTop () {return top;}

	double getBottom () {return bottom;}

	/**
	 * Extends the span to the height of the given point.
	 */
	void include (Point2D point)
	{
		// y grows downward, so the top is the smaller value.
		top = Math.min (top, point.getY ());
		bottom = Math.max (bottom, point.getY ());
	}
}
