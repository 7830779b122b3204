package app.score;

import java.awt.geom.Point2D;

/**
 * Helpers for quadratic curves.
 */
final class CurveUtil
{
	private CurveUtil () {}

	/**
	 * Returns the control point of the quadratic curve from start to end
	 * that passes through middle halfway.
	 */
	static Point2D controlPoint (Point2D start, Point2D middle, Point2D end)
	{
		// The curve's midpoint is a quarter of each end plus half the control. For (0,0) to (10,0)
		// through (5,5), the control is (5,10).
		return new Point2D.Double (2*middle.getX ()-(start.getX ()+end.getX ())/2,
			2*middle.getY ()-(start.getY ()+end.getY ())/2);
	}
}
