package app.score;

import java.awt.geom.Rectangle2D;

/**
 * The bounds of the five lines of one staff.
 */
final class Staff extends Rectangle2D.Double
{
	/**
	 * The fields are public, as in Rectangle2D.Double, so ScorePanel stretches the width directly.
	 */
	Staff (double x, double y, double width, double height) {super (x, y, width, height);}

	/**
	 * Returns the span of a staff linked to this one: none, as each staff
	 * is laid out alone.
	 */
	Span getLinkedSpan () {return null;}
}
