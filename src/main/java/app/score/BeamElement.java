package app.score;

import java.awt.geom.Point2D;

/**
 * A member of a beamed group (see Composite); exposes the anchor point
 * and the beam height used for drawing the beams.
 */
interface BeamElement extends ElementView
{
	/**
	 * Composite passes -1 to clear the beam height before it lays out the group.
	 */
	void setBeamY (int y);
	int getBeamY ();
	Point2D getAnchor ();
}
