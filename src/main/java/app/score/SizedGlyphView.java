/*
 * Draws the decoration glyphs of a sized glyph line in a row, each 1.5 line spacings above the
 * bottom-line position; its width is the line's width counted in note widths.
 */
package app.score;

import dt.Glyph;
import dt.SizedGlyphLine;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Draws the glyphs of a sized glyph line, one after the other, centred on
 * the staff over the line's width.
 */
final class SizedGlyphView extends NotationElement
{
	private final SizedGlyphLine line;

	SizedGlyphView (StaffContext context, Point2D position, SizedGlyphLine line)
	{
		super (context);
		this.line = line;
		setElement (line);
		setPosition (position);
	}

	@Override
	public double getWidth () {return line.getWidth ()*getStaffContext ().getNoteWidth ();}

	@Override
	protected void layout () {}

	@Override
	public double draw (Graphics2D g2d)
	{
		super.draw (g2d);
		drawWithOffset (g2d, (byte)0);
		double x = getPosition ().getX ();
		for (Glyph glyph : line.getGlyphs ())
		{
			char c = getSymbols ().decorationGlyph (glyph.decorationIndex ());
			g2d.drawChars (new char [] {c}, 0, 1, (int)x,
				(int)(getPosition ().getY ()-getStaffContext ().getLineSpacing ()*1.5));
			// Each glyph moves x on by its own glyph width, so the row drawn need not match
			// getWidth.
			x += getStaffContext ().getGlyphBounds (c).getWidth ();
		}
		return getWidth ();
	}
}
