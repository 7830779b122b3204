/*
 * Draws a note, rest or chord from its heads, taking every vertical place from the clef: a head's
 * line counts staff steps up from the bottom line, and headY turns it into a y-coordinate above
 * the position, which sits on the bottom line. The stem direction is chosen on construction from
 * the outer heads, can be set again unless locked, and a beam replaces the stem end through beamY.
 * Width, bounds and anchors are worked out from the position on each call.
 */
package app.score;

import dt.Accidental;
import dt.Clef;
import dt.Component;
import dt.NoteHead;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The view of a note, rest or chord: its heads with their accidentals,
 * ledger lines and dot, and one stem. Its geometry follows its position.
 */
abstract class NoteViewBase extends NotationElement implements BeamElement, StemControl
{
	/**
	 * True once the stem direction is chosen.
	 */
	boolean settled = false;

	private boolean directionLocked = false, stemUp = true;

	/**
	 * Y-coordinate of the beam, or -1 for the view's own stem end.
	 */
	private int beamY = -1;

	private BeamLine beamLine = null;

	private Span markArea = null;

	private final NoteHead [] heads;

	private final Clef clef;

	protected NoteViewBase (StaffContext context, Clef clef, NoteHead [] heads, Point2D position)
	{
		super (context);
		this.clef = clef;
		this.heads = heads;
		// The position is cloned, so a later change to the caller's point does not move the view.
		setPosition ((Point2D)position.clone ());
		// directionLocked is still false here, so this call always sets stemUp and marks the
		// direction settled.
		setStemUp (computeStemUp ());
	}

	/**
	 * Returns the note or chord of the view.
	 */
	abstract Component getComponent ();

	private NoteHead primary () {return heads [0];}

	private double line (NoteHead head) {return AccidentalLayout.getLinePosition (head, clef);}

	private double headY (double line) {return getPosition ().getY ()-line*getStaffContext ().getStepHeight ();}

	private double topLine ()
	{
		double top = line (heads [0]);
		for (NoteHead head : heads) top = Math.max (top, line (head));
		return top;
	}

	private double bottomLine ()
	{
		double bottom = line (heads [0]);
		for (NoteHead head : heads) bottom = Math.min (bottom, line (head));
		return bottom;
	}

	private double accidentalWidth ()
	{
		double width = 0;
		for (NoteHead head : heads)
		    if (!head.getAccidental ().isNone ())
			width = Math.max (width, getStaffContext ().getGlyphBounds (getSymbols ().accidentalGlyph (head.getAccidental ())).getWidth ());
		return width;
	}

	@Override
	public double getWidth ()
	{
		// A duration divisible by 9 gets a dot in draw, so its heads take one and a half note
		// widths.
		return accidentalWidth ()+getStaffContext ().getNoteWidth ()*(primary ().getDuration ()%9 == 0 ? 1.5 : 1.0);
	}

	@Override
	public boolean computeStemUp () {return primary ().isRest () || topLine ()+bottomLine () < 8;}

	boolean isAbove () {return !computeStemUp ();}

	boolean isDirectionSettled () {return settled;}

	@Override
	public void setDirectionLocked (boolean flag) {directionLocked = flag;}

	@Override
	public void setStemUp (boolean flag)
	{
		if (!directionLocked)
		{
			stemUp = flag;
			settled = true;
		}
	}

	@Override
	public void setBeamY (int y) {beamY = y;}

	@Override
	public int getBeamY ()
	{
		if (beamY != -1)
		    return beamY;
		double stem = getStaffContext ().getStemOffset (100);
		return (int)(stemUp ? headY (topLine ())-stem : headY (bottomLine ())+stem);
	}

	/**
	 * Returns the foot of the stem: beside the head that the stem starts from.
	 */
	@Override
	public Point2D getAnchor ()
	{
		// An up stem stands at the right edge of the heads, a down stem at their left, both after
		// the accidental room.
		return new Point2D.Double (getPosition ().getX ()+accidentalWidth ()+(stemUp ? getStaffContext ().getNoteWidth () : 0),
			headY (stemUp ? topLine () : bottomLine ()));
	}

	Point2D getStemEnd () {return new Point2D.Double (getAnchor ().getX (), getBeamY ());}

	Point2D getTopAnchor () {return new Point2D.Double (getBounds ().getCenterX (), getBounds ().getMinY ());}

	Point2D getBottomAnchor () {return new Point2D.Double (getBounds ().getCenterX (), getBounds ().getMaxY ());}

	void setBeamLine (BeamLine beamLine) {this.beamLine = beamLine;}

	/**
	 * Returns the area taken by the mark of the view's group.
	 */
	Span getMarkArea ()
	{
		// The area is made on the first call, with no height, at the top of the bounds of that
		// moment, and is kept from then on.
		if (markArea == null)
		    markArea = new Span (getBounds ().getMinY (), getBounds ().getMinY ());
		return markArea;
	}

	@Override
	public Rectangle2D getBounds ()
	{
		double step = getStaffContext ().getStepHeight ();
		if (primary ().isRest ())
		    return new Rectangle2D.Double (getPosition ().getX (), headY (8), getWidth (), 8*step);
		// A note keeps one step of room above its top head and below its bottom head, and its
		// bounds grow to take in the stem end.
		Rectangle2D out = new Rectangle2D.Double (getPosition ().getX (), headY (topLine ())-step,
			getWidth (), (topLine ()-bottomLine ()+2)*step);
		if (primary ().hasStem ())
		    out.add (getStemEnd ());
		return out;
	}

	/** The geometry follows the position: nothing to compute ahead. */
	@Override
	protected void layout () {}

	@Override
	public double draw (Graphics2D g2d)
	{
		super.draw (g2d);
		drawWithOffset (g2d, (byte)0);
		StaffContext context = getStaffContext ();
		double step = context.getStepHeight (), x = getPosition ().getX ();
		short duration = primary ().getDuration ();
		if (primary ().isRest ())
		    g2d.drawChars (new char [] {getSymbols ().valueGlyph (duration)}, 0, 1, (int)x, (int)(headY (4)+step));
		else
		{
			double headX = x+accidentalWidth (), noteWidth = context.getNoteWidth ();
			for (NoteHead head : heads)
			{
				double y = headY (line (head));
				Accidental accidental = head.getAccidental ();
				if (!accidental.isNone ())
				    g2d.drawChars (new char [] {getSymbols ().accidentalGlyph (accidental)}, 0, 1, (int)x, (int)(y+step));
				g2d.drawChars (new char [] {getSymbols ().sizedValueGlyph (duration)}, 0, 1, (int)headX, (int)(y+step));
				if (duration%9 == 0)
				    g2d.fillOval ((int)(headX+noteWidth*1.1), (int)(y-step/2), (int)step, (int)step);
				// ledger lines between the staff and the head
				for (int l = -2; l >= line (head); l -= 2)
				    g2d.drawLine ((int)(headX-noteWidth/4), (int)headY (l), (int)(headX+noteWidth*1.25), (int)headY (l));
				for (int l = 10; l <= line (head); l += 2)
				    g2d.drawLine ((int)(headX-noteWidth/4), (int)headY (l), (int)(headX+noteWidth*1.25), (int)headY (l));
			}
			if (primary ().hasStem ())
			{
				Point2D foot = getAnchor ();
				// The stem runs from the far head to the stem end, so it also crosses every head
				// of a chord.
				g2d.drawLine ((int)foot.getX (), (int)headY (stemUp ? bottomLine () : topLine ()), (int)foot.getX (), getBeamY ());
				// A flag is drawn only on a stem with no beam and a duration below 192.
				if (beamY == -1 && duration < 192)
				    g2d.drawChars (new char [] {getSymbols ().flaggedValueGlyph (duration)}, 0, 1,
					(int)foot.getX (), (int)(getBeamY ()+(stemUp ? 2*step : 0)));
			}
		}
		if (beamLine != null)
		    beamLine.draw (g2d);
		paintAnnotations (g2d);
		return getWidth ();
	}
}
