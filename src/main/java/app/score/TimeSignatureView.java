/*
 * Draws a time signature by building glyph views at draw time; layout does nothing, and width and
 * bounds are worked out on every call. Mode 1 draws a single glyph line spread over the full
 * width. Any other mode draws an empty glyph line over half the width, then a bar line shifted
 * right by the width that first view reports.
 */
package app.score;

import dt.SizedGlyphLine;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a time signature. Its width is three reference digit glyphs.
 */
public final class TimeSignatureView extends NotationElement
{

	private dt.TimeSignature timeSignature = null;

	public TimeSignatureView (StaffContext context, Point2D position, dt.TimeSignature signature)
	{super (context);
		timeSignature = signature;
		setPosition (position);
	}

	@Override
	public final Rectangle2D getBounds ()
	{
		// The box ends at the anchor's y and reaches one staff height above it.
		return new Rectangle2D.Double (
		    getPosition ().getX (),
		    getPosition ().getY ()-getStaffHeight (),
		    getWidth (),
		    getStaffHeight ());
	}

	private int getStaffHeight ()
	{
		return (int)getStaffContext ().getStaffBounds ().getHeight ();
	}


	@Override
	public final double getWidth ()
	{
		// Width is three times the width of the reference glyph for the mode: a glyph 8 px wide
		// gives 24.
		int referenceGlyph = timeSignature.getMode () == 1 ? 60 :  61;
		Rectangle2D digit = getStaffContext ().getGlyphBounds (getSymbols ().decorationGlyph (referenceGlyph));
		return digit.getWidth ()*3;
	}

	@Override
	public final dt.MusicElement getNode ()
	{
		return timeSignature;
	}


	@Override
	protected final void layout ()
	{}

	@Override
	public final double draw (Graphics2D g2d)
	{
		super.draw (g2d);

		if (timeSignature.getMode () == 1)
		{
			// The glyph line's size is given in note widths: a width of 24 with a 12 px note width
			// gives 2.
			float drawWidth = (float)(getWidth ()/getStaffContext ().getNoteWidth ());
			SizedGlyphLine simpleMeter = new SizedGlyphLine (drawWidth);

			simpleMeter.setGlyphs (new dt.Glyph []{new dt.Glyph ((byte)60)});
			simpleMeter.setStaff (timeSignature.getStaff ());
			simpleMeter.setClef (timeSignature.getClef ());
			simpleMeter.setMeasure (timeSignature.getMeasure ());

			SizedGlyphView simpleMeterView = new SizedGlyphView (getStaffContext (), getPosition (), simpleMeter);
			simpleMeterView.setContext (getRenderContext ());
			simpleMeterView.draw (g2d);
		} else
		{
			// Here only half the width is used, so the same 24 and 12 give 1.
			float drawWidth = (float)(getWidth ()/2.0/getStaffContext ().getNoteWidth ());
			SizedGlyphLine simpleMeter = new SizedGlyphLine (drawWidth);
			SizedGlyphView overMeterView = new SizedGlyphView (getStaffContext (),
				getPosition (), simpleMeter);
			overMeterView.setContext (getRenderContext ());
			// The width returned by draw becomes the horizontal offset of the bar line.
			double barPosChange = overMeterView.draw (g2d);

			// The bar line is drawn after the shift; the view's own position stays where it was.
			Point2D barPosition = new Point2D.Double (getPosition ().getX ()+barPosChange,
				getPosition ().getY ());

			dt.BarLine barLine = new dt.BarLine ((byte)0);
			barLine.setGlyphs (new dt.Glyph []{new dt.Glyph ((byte)61)});
			barLine.setStaff (timeSignature.getStaff ());
			barLine.setClef (timeSignature.getClef ());
			barLine.setMeasure (timeSignature.getMeasure ());

			ShapeGlyph barlineGlyph = new ShapeGlyph (barLine, barPosition, getStaffContext ());
			barlineGlyph.setContext (getRenderContext ());
			barlineGlyph.draw (g2d);
		}

		return getWidth ();
	}
}
