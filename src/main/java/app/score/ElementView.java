package app.score;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The view of an element laid out on a staff.
 */
public interface ElementView
{
	/**
	 * For staff views this point lies on the staff's bottom line.
	 */
	Point2D getPosition ();

	/**
	 * The horizontal room the view takes on its staff.
	 */
	double getWidth ();

	Rectangle2D getBounds ();

	/**
	 * Sets the colour in which the view draws.
	 */
	void setColor (Color color);
}
