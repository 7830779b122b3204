package app.score;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A text drawn next to a target view. Its position is the anchor point
 * that the subclass chooses; the sides say where the text lies from it:
 * 1 left or top, 2 centre or below, 3 right or middle, 4 above.
 */
abstract class LabelBase extends NotationElement
{
	private String text;
	private NotationElement target = null;

	/**
	 * @param field the text field of the label's style (23: annotations)
	 */
	protected LabelBase (StaffContext context, String text, byte field)
	{
		super (context);
		// The field argument is not kept.
		this.text = text;
	}

	String getText () {return text;}

	void setText (String text) {this.text = text;}

	NotationElement getTarget () {return target;}

	/**
	 * Attaches the label to the view it is drawn next to.
	 */
	void setTarget (NotationElement target)
	{
		// The target draws the label in its own paintAnnotations. Attaching twice draws it twice,
		// and a null target throws after it is stored.
		this.target = target;
		target.addAnnotation (this);
	}

	public abstract byte getHorizontalSide ();

	public abstract byte getVerticalSide ();

	public abstract byte getHorizontalAnchor ();

	public abstract byte getVerticalAnchor ();

	@Override
	public double getWidth ()
	{
		// Measured with antialiasing and fractional metrics, the same as StaffContext's ascent.
		return getStaffContext ().getTextFont ().getStringBounds (text, new java.awt.font.FontRenderContext (null, true, true)).getWidth ();
	}

	@Override
	public Rectangle2D getBounds ()
	{
		double ascent = getStaffContext ().getAscent (), width = getWidth ();
		double x = getPosition ().getX (), y = getPosition ().getY ();
		byte h = getHorizontalSide (), v = getVerticalSide ();
		// Side 3 ends the text at the anchor, side 2 centres it, and any other value starts it
		// there.
		x -= h == 3 ? width : h == 2 ? width/2.0 : 0;
		// Side 2 puts the text's top at the anchor and side 3 centres its ascent on it. Any other
		// value ends it one margin above the anchor.
		y -= v == 2 ? 0 : v == 3 ? ascent/2.0 : ascent+getStaffContext ().getMargin ();
		return new Rectangle2D.Double (x, y, width, ascent);
	}

	@Override
	public double draw (Graphics2D g2d)
	{
		super.draw (g2d);
		drawWithOffset (g2d, (byte)0);
		g2d.setFont (getStaffContext ().getTextFont ());
		Rectangle2D box = getBounds ();
		// Drawn on the box's bottom as the baseline, so descenders fall below the bounds.
		g2d.drawString (text, (float)box.getX (), (float)box.getMaxY ());
		return getWidth ();
	}
}
