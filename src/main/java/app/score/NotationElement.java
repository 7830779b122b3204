package app.score;

import abc.ui.fonts.GlyphFont;
import dt.Glyph;
import dt.MusicElement;
import style.TextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The view of an element on a staff. Its position is on the bottom line of
 * the staff; it is laid out once before it is first drawn.
 */
public abstract class NotationElement implements ElementView
{
	private final StaffContext context;
	/**
	 * Each view starts with its own black context until setContext shares one.
	 */
	private RenderContext renderContext = new RenderContext ();
	/**
	 * The point is kept by reference: moving the point a caller passed in, or one returned by
	 * getPosition, moves the view.
	 */
	private Point2D position = new Point2D.Double ();
	private MusicElement node = null;
	private boolean laidOut = false;
	private final List<LabelBase> annotations = new ArrayList<> ();

	protected NotationElement (StaffContext context) {this.context = context;}

	@Override
	public Point2D getPosition () {return position;}

	public void setPosition (Point2D position) {this.position = position;}

	StaffContext getStaffContext () {return context;}

	RenderContext getRenderContext () {return renderContext;}

	/**
	 * Shares the given context: the views that share one draw in one colour.
	 */
	public void setContext (RenderContext c) {renderContext = c;}

	@Override
	public void setColor (Color color) {renderContext.setColor (color);}

	protected void setElement (MusicElement element) {node = element;}

	public MusicElement getNode () {return node;}

	GlyphFont getSymbols () {return context.getSymbols ();}

	Font getFont () {return context.getFont ();}

	/**
	 * A new style for each call, sized to the step height.
	 */
	TextStyle getStyles () {return new TextStyle ((float)context.getStepHeight ());}

	Staff getStaff () {return context.getStaffBounds ();}

	public boolean isGroup () {return false;}

	void addAnnotation (LabelBase label) {annotations.add (label);}

	/**
	 * Returns the staff height above the position, as wide as the view.
	 */
	@Override
	public Rectangle2D getBounds ()
	{
		// The box extends one staff height up from the position, which sits on the bottom line.
		double height = getStaff ().getHeight ();
		return new Rectangle2D.Double (position.getX (), position.getY ()-height, getWidth (), height);
	}

	protected abstract void layout ();

	/**
	 * Lays the view out, unless it already is.
	 */
	final void prepare ()
	{
		if (!laidOut)
		{
			// The flag is set before layout runs, so a layout that calls prepare again, or one
			// that throws, does not run a second time.
			laidOut = true;
			layout ();
		}
	}

	/**
	 * Draws the view; here, lays it out first if needed.
	 * @return the width drawn
	 */
	public double draw (Graphics2D g2d)
	{
		prepare ();
		return getWidth ();
	}

	/**
	 * Prepares the graphics for the view: its colour and the music font.
	 * The offset is the caller's drawing layer; the views draw in series order.
	 */
	protected void drawWithOffset (Graphics2D g2d, byte offset)
	{
		// The offset is not used here. Views call this before drawing glyphs so the shared colour
		// and music font are current.
		g2d.setColor (renderContext.getColor ());
		g2d.setFont (getFont ());
	}

	/** Draws the selection mark: nothing is selected on a laid out score. */
	protected void paintSelection (Graphics2D g2d) {}

	/** Draws the highlight: nothing is highlighted on a laid out score. */
	protected void paintHighlight (Graphics2D g2d) {}

	/**
	 * Draws the glyphs attached to the element, centred on the staff.
	 */
	protected void paintAttachments (Graphics2D g2d)
	{
		// A view with no element has nothing attached.
		if (node == null)
		    return;
		drawWithOffset (g2d, (byte)0);
		// With line spacing 10 and step 5, y is 15 above the bottom line, the space just below the
		// middle line.
		double y = position.getY ()-2*context.getLineSpacing ()+context.getStepHeight ();
		for (Glyph glyph : node.getGlyphs ())
		{
			char c = getSymbols ().decorationGlyph (glyph.decorationIndex ());
			// Each glyph is centred on the position's x, and all of them share one height.
			g2d.drawChars (new char [] {c}, 0, 1,
				(int)(position.getX ()-context.getGlyphBounds (c).getWidth ()/2.0), (int)y);
		}
	}

	/**
	 * Draws the labels attached to this view.
	 */
	protected void paintAnnotations (Graphics2D g2d)
	{
		// Labels are drawn in the order they were attached.
		for (LabelBase label : annotations)
		    label.draw (g2d);
	}
}
