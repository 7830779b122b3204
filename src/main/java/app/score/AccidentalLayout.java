package app.score;

import dt.Clef;
import dt.NoteHead;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The view of a clef, and where notes lie on a staff.
 */
final class AccidentalLayout extends NotationElement
{
	private final Clef clef;

	AccidentalLayout (Point2D position, Clef clef, StaffContext context)
	{
		super (context);
		this.clef = clef;
		setElement (clef);
		setPosition (position);
	}

	/**
	 * Returns the staff steps from the bottom line up to the note's written
	 * line in the clef: 0 bottom line, 1 first space, ... 8 top line.
	 */
	static double getLinePosition (NoteHead note, Clef clef)
	{
		// The middle line always maps to 4, and each step up or down adds or removes one. Two
		// steps below the middle line gives 2, the second line.
		return note.getStep ()-clef.getMiddleLine ().getStep ()+4;
	}

	private char glyph () {return getSymbols ().noteheadGlyph (clef);}

	@Override
	public double getWidth ()
	{
		// The clef glyph's width plus half a note width of gap before the next view.
		return getStaffContext ().getGlyphBounds (glyph ()).getWidth ()+getStaffContext ().getNoteWidth ()/2.0;
	}

	@Override
	protected void layout () {}

	@Override
	public double draw (Graphics2D g2d)
	{
		super.draw (g2d);
		// This sets the colour and music font before the glyph is drawn.
		drawWithOffset (g2d, (byte)0);
		// the clef's character sits on the middle line
		g2d.drawChars (new char [] {glyph ()}, 0, 1, (int)getPosition ().getX (),
			(int)(getPosition ().getY ()-getStaffContext ().getLineSpacing ()));
		return getWidth ();
	}
}
