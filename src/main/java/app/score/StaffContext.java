package app.score;

import abc.ui.fonts.GlyphFont;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * The metrics of one staff: its bounds, the music font and the text font.
 * A size is a percentage of the normal size.
 */
final class StaffContext
{
	/**
	 * Shared by every staff, with antialiasing and fractional metrics.
	 */
	private static final FontRenderContext RENDER = new FontRenderContext (null, true, true);

	private final Staff staff;
	private final Font font, textFont;
	private final GlyphFont symbols;

	StaffContext (Staff staff, Font font, Font textFont, GlyphFont symbols)
	{
		this.staff = staff;
		this.font = font;
		this.textFont = textFont;
		this.symbols = symbols;
	}

	Staff getStaffBounds () {return staff;}

	Font getFont () {return font;}

	Font getTextFont () {return textFont;}

	GlyphFont getSymbols () {return symbols;}

	/** Distance between two staff lines. */
	double getLineSpacing () {return staff.getHeight ()/4.0;}

	/** Distance between a line and the next space. */
	double getStepHeight () {return getLineSpacing ()/2.0;}

	Rectangle2D getGlyphBounds (char glyph) {return getTextBounds (new char [] {glyph});}

	/** Bounds of music font characters drawn from the origin. */
	Rectangle2D getTextBounds (char [] glyphs)
	{
		// Logical bounds include the glyph's advance, not just its ink.
		return font.createGlyphVector (RENDER, glyphs).getLogicalBounds ();
	}

	/**
	 * A note is as wide as the font's default glyph.
	 */
	double getNoteWidth () {return getGlyphBounds (symbols.defaultGlyph ()).getWidth ();}

	/** Length of a stem beyond its note head. */
	double getStemOffset (int size) {return 3.5*getLineSpacing ()*size/100.0;}

	/** Space left after each note. */
	double getSpacing (int size) {return getNoteWidth ()*size/100.0;}

	/**
	 * At size 100 a beam is one step thick.
	 */
	BasicStroke getBeamStroke (int size) {return new BasicStroke ((float)(getStepHeight ()*size/100.0));}

	/**
	 * The ascent of "A" stands for every label's height.
	 */
	double getAscent () {return textFont.getLineMetrics ("A", RENDER).getAscent ();}

	/** Room kept around note heads. */
	double getMargin () {return getStepHeight ();}
}
