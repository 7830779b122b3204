/*
 * Lays out and draws a key signature: layout turns the key's clef into a staff height for each
 * reference pitch, then fills the parallel glyph and position lists and the width. It first places
 * naturals for the previous key's accidentals that the new key changes, then the key's own
 * accidentals of its main kind, then any of the other kind. draw renders a clef-change block when
 * the previous key used another clef, then every stored glyph at its point, so layout must run
 * before draw.
 */
package app.score;

import dt.Accidental;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Draws a key signature: naturals cancelling accidentals of the previous
 * key, followed by the accidentals of the key itself.
 */
final class KeySignatureView extends NotationElement
{
	/**
	 * key is the signature drawn; previousKey may be null, and only when it is set does the view
	 * draw cancelling naturals or a clef-change block.
	 */
	private dt.KeySignature key = null, previousKey = null;

	/**
	 * Starts at zero and is only ever increased by layout, by each glyph width and each gap.
	 */
	private double width = 0.0;


	/**
	 * Filled together by layout, so entry i of glyphs is drawn at entry i of positions, in
	 * left-to-right order.
	 */
	private ArrayList<char []> glyphs = new ArrayList<> ();
	private ArrayList<Point2D> positions = new ArrayList<> ();

	public KeySignatureView (dt.KeySignature key, dt.KeySignature previous, Point2D anchor, StaffContext context)
	{
		super (context);
		this.key = key;
		previousKey = previous;
		setPosition (anchor);
	}

	@Override
	public final dt.MusicElement getNode ()
	{
		return key;
	}

	@Override
	public final double getWidth ()
	{
		return width;
	}

	@Override
	protected final void layout ()
	{
		StaffContext sc = getStaffContext ();
		Point2D pos = getPosition ();

		double noteOffset = sc.getStepHeight ();
		double xCoord = pos.getX ();
		// Positions are measured from half a step height above the anchor.
		double yCoord = pos.getY ()-noteOffset/2.0;

		dt.Clef reference = key.getClef ();

		// a previous key in another clef takes extra room in front
		if (previousKey != null && !previousKey.getClef ().sameAs (key.getClef ()))
		{
			// The width of the block that draw renders for a clef change is reserved before any
			// accidental, so the accidentals start after it.
			AccidentalLayout naturals = new AccidentalLayout (getPosition (), key.getClef (), this.getStaffContext ());

			double width = naturals.getWidth ();

			this.width += width;
			xCoord += width;
		}

		// vertical offset depending on the clef
		double extraOffset = 0.0;
		if (reference.isShiftedHalf ())
		    extraOffset = 3.5;
		else if (reference.isShiftedOctave ())
		    extraOffset = 7.0;

		// extraOffset is in steps and is subtracted from every line position below, so the clef's
		// shift moves all reference heights together.
		extraOffset -= reference.getLineShift ()*3.5;

		// Each height is yCoord minus (line position in the reference clef minus extraOffset)
		// times the step height; a line position of 8 with no offset and a 5 px step gives yCoord
		// minus 40.
		double f5 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)17), reference)-extraOffset)*noteOffset;
		double c5 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)12), reference)-extraOffset)*noteOffset;
		double g5 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)19), reference)-extraOffset)*noteOffset;
		double d5 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)14), reference)-extraOffset)*noteOffset;

		double a4 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)9), reference)-extraOffset)*noteOffset;
		double e5 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)16), reference)-extraOffset)*noteOffset;

		double b4 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)11), reference)-extraOffset)*noteOffset;
		double g4 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)7), reference)-extraOffset)*noteOffset;
		double f4 = yCoord-
			(AccidentalLayout.getLinePosition (new dt.NoteHead ((byte)5), reference)-extraOffset)*noteOffset;

		Accidental ownKind, otherKind;

		if (key.isSharp ())
		{
			ownKind = Accidental.SHARP;
			otherKind = Accidental.FLAT;
		} else
		{
			ownKind = Accidental.FLAT;
			otherKind = Accidental.SHARP;
		}

		Accidental [] accidentals = key.getAccidentals ();

		int outIndex = 0;

		// Slot j of sharpIndices reads that accidental index and is drawn at positionsUp[j]; flats
		// use flatIndices with positionsDown, so slot 0 of sharps reads accidentals[3] at f5.
		int [] sharpIndices = new int [] {3, 0, 4, 1, 5, 2, 6}, flatIndices = new int [] {6, 2, 5, 1, 4, 0, 3};
		double [] positionsUp = new double [] {f5, c5, g5, d5, a4, e5, b4},
		    positionsDown = new double [] {b4, e5, a4, d5, g4, c5, f4};

		// Naturals are drawn only when the keys differ by equals; a null previous key skips this
		// block.
		if (previousKey != null && !previousKey.equals (key))
		{
				Accidental cancelKind;
				// The cancelled accidentals follow the previous key's order and heights, not the
				// new key's.
				cancelKind = previousKey.isSharp () ? Accidental.SHARP : Accidental.FLAT;

				int [] indices = cancelKind == Accidental.FLAT ? flatIndices : sharpIndices;
				char n = getSymbols ().accidentalGlyph (Accidental.NATURAL);
				double width = getStaffContext ().getGlyphBounds (n).getWidth ();

				double [] positions;

				if (cancelKind == Accidental.FLAT)
				{
					positions = positionsDown;
				} else
				{
					positions = positionsUp;
				}

				// a natural for every accidental of the previous key that the new key changes
				Accidental [] previousAccidentals = previousKey.getAccidentals ();

				for (int i = 0; i < 7; ++i)
				{
					// A natural is placed for each slot where the previous key had an accidental
					// and the new key has a different one at that index.
					if (!previousAccidentals [indices [i]].isNatural () &&
						!accidentals [indices [i]].equals (previousAccidentals [indices [i]]))
					{
						glyphs.add (outIndex, new char [] {n});
						this.positions.add (outIndex, new Point2D.Double (xCoord, positions [i]));
						xCoord += width;
						this.width += width;
						++outIndex;
					}
				}

				// some padding between cancel and new
				if (outIndex > 0)
				{
					// One extra natural width of padding, added only when at least one natural was
					// placed.
					xCoord += width;
					this.width += width;
				}
		}

		// Stage 1 writes accidentals of the key's own kind, stage 2 those of the other kind;
		// accidentals matching neither kind get no glyph.
		for (int stage = 1; stage <= 2; ++stage)
		{
			Accidental kind = stage == 1 ? ownKind : otherKind;

			// order in which the accidentals are written
			int [] indices = kind.isFlat () ? flatIndices : sharpIndices;

			double [] positions = kind.isFlat () ? positionsDown : positionsUp;

			// Before the second stage a gap of one natural width is left, with no glyph, when the
			// key asks for a separator.
			if (stage == 2  && key.needsSeparator ())
			{
				char n = getSymbols ().accidentalGlyph (Accidental.NATURAL);
				double width = getStaffContext ().getGlyphBounds (n).getWidth ();
				xCoord += width;
				this.width += width;
			}

			for (int j = 0; j < 7; ++j)
			{
				// Kinds are compared by getKind, so any accidental with the stage's kind is
				// written with its own glyph.
				if (accidentals [indices [j]].getKind () == kind.getKind ())
				{
					char n = getSymbols ().accidentalGlyph (accidentals [indices [j]]);
					double width = getStaffContext ().getGlyphBounds (n).getWidth ();
					glyphs.add (outIndex, new char [] {n});
					this.positions.add (outIndex, new Point2D.Double (xCoord, positions [j]));
					xCoord += width; // advance over
					this.width += width;
					++outIndex;
				}
			}
		}
	}

	@Override
	public final double draw (Graphics2D g2d)
	{
		super.draw (g2d);

		// previous key in another clef
		if (previousKey != null && !previousKey.getClef ().sameAs (key.getClef ()))
		{
			AccidentalLayout naturals = new AccidentalLayout (getPosition (), key.getClef (), this.getStaffContext ());
			naturals.setContext (getRenderContext ());
			naturals.draw (g2d);
		}

		Color oldColor = g2d.getColor ();

		drawWithOffset (g2d, (byte)-4);

		int n = glyphs.size ();

		for (int i = 0; i < n; ++i)
		{
			// Glyphs are skipped when null, and their positions are ignored with them.
			if (glyphs.get (i) != null)
			{
				Point2D pt = positions.get (i);
				g2d.drawChars (glyphs.get (i), 0, 1,
					(int)pt.getX (),
					(int)pt.getY ());
			}
		}

		g2d.setColor (oldColor);

		return getWidth ();
	}
}
