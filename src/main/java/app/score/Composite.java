package app.score;

import dt.Component;
import dt.CompositeGlyph;
import dt.NoteHead;
import style.TextStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A beamed group of notes and chords.
 */
class Composite extends NotationElement implements StemControl
{

	/**
	 * notes and noteViews are parallel arrays: entry i of each describes the same element, and
	 * draw reads the durations for noteViews[i] from notes[i].
	 */
	protected Component [] notes = null;
	
	protected BeamElement [] noteViews = null;

	/**
	 * Y-coordinate of the beam line.
	 */
	private int beamY = -1; // in pixels

	/**
	 * If positive, a scale applied to the space between the views.
	 */
	private double spacingScale = -1.0;

	/**
	 * If not -1, the index of the text mark drawn with the group.
	 */
	private int markIndex = -1;
	
	/**
	 * If true, the stem direction is taken from the children once they have all settled.
	 */
	private boolean directionLocked = true;

	/**
	 * This is the direction last pushed to the children by setStemUp. draw uses it to choose which
	 * side of the beam line the extra beams stack on.
	 */
	private boolean stemUp = true;

	/**
	 * This stays -1 until layout has run. After that it holds the width of the union of the
	 * children's bounds.
	 */
	private double width = -1.0;

	private SizeTable spacing = null;

	private dt.Clef clef;

	/**
	 * At least two elements are required. Elements that are not a NoteHead are cast to
	 * CompositeGlyph, so any other type fails with a ClassCastException.
	 */
	public Composite (StaffContext context, Point2D anchor, Component [] notes, dt.Clef clef, SizeTable spacing)
	{super (context);
		this.clef = clef;
	    // two or more notes
		if (notes.length <= 1)
		    throw new IllegalArgumentException (Arrays.toString(notes) + " is not a group of notes, length = "+notes.length);

		this.spacing = spacing;
		this.notes = new Component [notes.length];
		this.noteViews = new BeamElement [this.notes.length];

		for (int i = 0; i < notes.length; ++i)
		{
			if (notes [i] instanceof NoteHead)
			{
				this.notes [i] = notes [i];
				this.noteViews[i] = new NoteView ((NoteHead)this.notes [i], clef,
				    anchor, getStaffContext ());
			} else
			{
				this.noteViews [i] = new ChordView ((CompositeGlyph)notes [i], clef,
				    getStaffContext (), new Point2D.Double ());
				this.notes [i] = notes [i];
			}
		}

		// Only the first element's mark is consulted. When it is present, a beam span from the
		// first to the last reference is attached to the first element and its view.
		if (notes [0].getMark () != null)
		{
			markIndex = notes [0].getMark ().getIndex ();

			dt.BeamSpan beam = new dt.BeamSpan ();
			beam.setStart (notes[0].getReference ());
			beam.setEnd (notes[notes.length-1].getReference ());
			BeamLine beamLine = new BeamLine (beam, getStaffContext ());
			beamLine.setType ((short)2);
			beamLine.setVisible (true);
			beamLine.setLinked (true);

			this.notes [0].setBeam (beam);
			((NoteViewBase)noteViews[0]).setBeamLine (beamLine);

		}

		setPosition (anchor);
	}


	@Override
	public final dt.MusicElement getNode ()
	{
	    // The group has no model node of its own.
	    return null;
	}

	/**
	 * Returns the size of the note heads in this composite.
	 */
	protected int getGlyphSize ()
	{
		return 100;
	}

	@Override
	public final double getWidth ()
	{
		return width;
	}

	@Override
	public final void setContext (RenderContext c)
	{
		for (BeamElement view : noteViews) {
			((NotationElement)view).setContext(c);
		}
		super.setContext(c);
	}


	protected final Component [] getNotes ()
	{
		return notes;
	}

	/**
	 * Each call returns a fresh array, so changing it leaves the group's array intact, though the
	 * views in it are shared.
	 */
	protected final NotationElement [] getNoteViews ()
	{
		NotationElement [] out = new NotationElement [this.noteViews.length];
		// copying the array itself for encapsulation
		System.arraycopy (this.noteViews, 0, out, 0, this.noteViews.length);
		return out;
	}

	/**
	 * Returns the first chord view linked to the given chord view,
	 * or the given view if it has none.
	 */
	private static ChordView findPrimaryChord (ChordView candidate)
	{
		if (candidate.parts != null)
		{
			for (int i = 0; i < candidate.parts.length; ++i)
			{
				if (candidate.parts [i] instanceof ChordView)
				    return (ChordView)candidate.parts [i];
			}
		}
		return candidate;
	}

	/**
	 * Returns true if all the children have settled their stem directions
	 * and offsets.
	 */
	private boolean allChildrenSettled ()
	{
	    if (directionLocked)
	    {
		    for (BeamElement view : noteViews)
		    {
			    boolean settled = true;
				if (view instanceof ChordView)
				{
					ChordView primary = findPrimaryChord ((ChordView)view);
					settled = primary.settled;
				} else
				{
					settled = ((NoteViewBase)view).isDirectionSettled ();
				}
				if (!settled)
				    return false;
		    }
		    return true;
	    } else
	    {
	    	// directionLocked is false here, so this is false and callers keep following the
	    	// children.
	    	return directionLocked;
	    }
	}


	@Override
	public final void setDirectionLocked (boolean flag)
	{
		directionLocked = flag;

		for (BeamElement view : noteViews)
		{
			if (view instanceof ChordView)
			{
				ChordView v = findPrimaryChord ((ChordView)view);
				v.setDirectionLocked (flag);

			} else
			{
				((NoteViewBase)view).setDirectionLocked (flag);
			}
		}
		
		// setStemUp unlocks every child, so the children end up unlocked whatever flag is; only
		// the group's own field keeps the flag.
		setStemUp (stemUp); // propagate stem direction
	}

	/**
	 * Returns the stem direction of the first child that has not settled,
	 * or the group's own direction.
	 */
	@Override
	public final boolean computeStemUp ()
	{
		// Once every child has settled, the group's own direction wins over theirs.
		if (allChildrenSettled ())
		    return stemUp;

		for (BeamElement view : noteViews)
		{
			if ((view instanceof ChordView))
			{
				ChordView primary = findPrimaryChord ((ChordView)view);
				if (!primary.isDirectionSettled ())
				    return primary.computeStemUp ();

			} else if (!((NoteViewBase)view).isDirectionSettled ())
			{
				return ((NoteViewBase)view).computeStemUp ();
			}
		}
		return stemUp;
	}

	/**
	 * Views that are not chords must be NoteView instances here.
	 */
	private void propagateBeamY (int y)
	{
		beamY = y;

		for (BeamElement view : noteViews)
		{
			if (view instanceof ChordView)
			{
				ChordView primary = findPrimaryChord ((ChordView)view);
				primary.setBeamY (y);
			} else
			{
				((NoteView)view).setBeamY (y);
			}
		}
	}

	/**
	 * Sets the stem direction for the children
	 */
	@Override
	public final void setStemUp (boolean flag)
	{
		// Every child is unlocked, given the direction and laid out again, so each call costs a
		// layout of all children.
		stemUp = flag;

		for (BeamElement view : noteViews)
		{
			if (view instanceof ChordView)
			{
				ChordView primary = findPrimaryChord ((ChordView)view);
				primary.setDirectionLocked (false);
				primary.setStemUp (stemUp);

				primary.layout ();
			} else
			{
				((NoteViewBase)view).setDirectionLocked (false);
				((NoteViewBase)view).setStemUp (stemUp);
				((NoteViewBase)view).layout ();
			}
		}
	}

	public final void setSpacingScale (double scale) {spacingScale = scale;}

	@Override
	protected void layout ()
	{
		// Works on a copy because pos is advanced per view below; the group's own position must
		// stay at the start.
		Point2D pos = (Point2D)getPosition ().clone ();

		int firstIndex = NoteHead.firstIndex (notes);
		int lastIndex = NoteHead.lastIndex (notes);

		BeamElement start = noteViews [firstIndex];
		BeamElement end = noteViews [lastIndex];

		if (!allChildrenSettled ())
		    setStemUp (computeStemUp ());
	    else
	    {
	    	// choose the stem direction from the pitches of the outer notes
	    	byte start_pitch, end_pitch;

	    	// For chords, the highest pitch of the first element and the lowest pitch of the last
	    	// are compared with the middle line.
	    	if (notes[firstIndex] instanceof CompositeGlyph)
	    	    start_pitch = ((CompositeGlyph)notes [firstIndex]).getHighest ().getPitch ();
	    	else
	    	    start_pitch = ((NoteHead)notes[firstIndex]).getPitch ();

	    	if (notes[lastIndex] instanceof CompositeGlyph)
	    	    end_pitch = ((CompositeGlyph)notes [lastIndex]).getLowest ().getPitch ();
	    	else
	    	    end_pitch = ((NoteHead)notes [lastIndex]).getPitch ();

	    	int split_of_staff = clef.getMiddleLine ().getPitch ();

			// first note at or below the middle line: up
			if (start_pitch <= split_of_staff)
			{
				setStemUp (true);
			} else
			{
				// up if the last note is at or below the middle line and
				// the first note is closer to it than the last
				if (end_pitch <= split_of_staff && start_pitch - split_of_staff < split_of_staff - end_pitch)
				    setStemUp (true);
				else // down direction
				    setStemUp (false);
			}
	    }


		Point2D pos_temp = null;

		this.propagateBeamY (-1);

		if (stemUp)
		{
		    pos_temp = start.getPosition ();
		    pos_temp.setLocation (pos);
		    ((NotationElement)start).setPosition (pos_temp);
		    // For up stems the beam sits above the first view's anchor. Example: anchor y 200,
		    // step height 10 and stem offset 35 give beamY = 200 - 5 - 35 = 160.
		    beamY = (int)(start.getAnchor ().getY ()-
			getStaffContext ().getStepHeight ()/2.0 - getStaffContext ().getStemOffset (getGlyphSize ())); // beam stub anchor point
		} else
		{
		    pos_temp = end.getPosition ();
		    pos_temp.setLocation (pos);
		    ((NotationElement)end).setPosition (pos_temp);
		    beamY = end.getBeamY ();
		}
		this.propagateBeamY (beamY);

		for (BeamElement view : noteViews)
		{
			Point2D view_pivot = view.getPosition ();

			view_pivot.setLocation (pos);

			((NotationElement)view).setPosition (view_pivot);
			view.setBeamY (beamY);

			// This local shadows the width field. The gap is the SizeTable measure plus the staff
			// spacing, scaled when spacingScale > 0. Example: 4 + 12 at scale 1.5 gives 24, so the
			// next pivot is x + view width + 24.
			double width = 0.0;
			if (spacing != null)
			    width = spacing.measure (view);

			width += getStaffContext ().getSpacing (getGlyphSize ());

			if (spacingScale > 0.0)
			    width *= spacingScale;

			// advance the pivot past this view
			pos.setLocation (pos.getX ()+view.getWidth ()+
				    width,
				    getPosition ().getY ());
		}

		width = getBounds ().getWidth ();
	}

	@Override
	public double draw (Graphics2D g2d)
	{
		Color oldColor = g2d.getColor ();

		if (this instanceof Flippable)
		    drawWithOffset (g2d, (byte)-10);
		else
		    drawWithOffset (g2d, (byte)-2);

		// Extra beams stack toward the note heads: downward (larger y) for up stems and upward for
		// down stems.
		int multiplier = stemUp ? 1 : -1;

		Stroke oldStroke = g2d.getStroke ();

		// duration up to which each further beam is drawn
		short [] denominators = new short [] {96, 48, 24, 12, 6};

		for (int i = 0; i < noteViews.length; ++i)
		{
			NotationElement view = (NotationElement)noteViews [i];
			view.draw (g2d);

			// The stroke is restored at the end of each element, so every child's draw at the top
			// of the loop runs with the caller's stroke.
			BasicStroke stroke = getStaffContext ().getBeamStroke (getGlyphSize ());

			g2d.setStroke (stroke);

			short duration = 0;

			if (notes [i] instanceof CompositeGlyph)
			    duration = ((CompositeGlyph)notes[i]).getPrimary ().getDuration ();
			else
			    duration = ((NoteHead)notes [i]).getDuration ();

			// Durations 96, 48, 24, 12 and 6 give 1 to 5 beams. Any other duration gives 0, and no
			// beam segment is drawn from this element.
			int beamCount = 0;
			switch (duration)
			{
				case 96 : beamCount = 1; break;
				case 48 : beamCount = 2; break;
				case 24 : beamCount = 3; break;
				case 12 : beamCount = 4; break;
				case 6 : beamCount = 5; break;
			}

			for (int j = 0; j < beamCount; ++j)
			{
				int y = -1;
				// Beams sit 1.5 line widths apart. Example: line width 4, beamY 160 and stems up
				// give y = 162, 168 and 174.
				if (denominators[j] == 96)
				{
					y = (int)(beamY+multiplier*stroke.getLineWidth ()*0.5);
				} else if (denominators[j] == 48)
				{
					y = (int)(beamY+multiplier*stroke.getLineWidth ()*2.0f);
				} else if (denominators[j] == 24)
				{
					y = (int)(beamY+multiplier*stroke.getLineWidth ()*3.5);
				} else if (denominators[j] == 12)
				{
					y = (int)(beamY+multiplier*stroke.getLineWidth ()*5f);
				} else if (denominators[j] == 6)
				{
					y = (int)(beamY+multiplier*stroke.getLineWidth ()*6.5);
				}

				if (!stemUp)
				    ++y; // lower the downward beams by one pixel

				// the beam runs back to the previous note if that note carries
				// this beam too, otherwise a short stub is drawn
				int x = -1;

				boolean hasNext = i < noteViews.length-1, hasPrevious = i > 0;

				boolean nextShorter = false, previousShorter = false;
				if (hasNext) // the next element also carries this beam
				{
					// A neighbour carries beam j when its duration is at most denominators[j].
					// This reuses the duration variable after beamCount has been taken from it.
					duration = notes [i+1] instanceof CompositeGlyph ? ((CompositeGlyph)notes [i+1]).getPrimary ().getDuration () :
					    ((NoteHead)notes[i+1]).getDuration ();

					nextShorter = duration <= denominators [j];
				}

				if (hasPrevious) // same for previous element, if any
				{
					duration = notes [i-1] instanceof CompositeGlyph ? ((CompositeGlyph)notes [i-1]).getPrimary ().getDuration () :
					    ((NoteHead)notes [i-1]).getDuration ();

					previousShorter = duration <= denominators [j];
				}

				// If the next element carries the beam and the previous does not, x stays -1,
				// because the next element draws the segment back to this one.
				if (hasPrevious) // this is not the first element
				{
					if (previousShorter)
					{
						x = (int)noteViews [i-1].getAnchor ().getX ();
					} else if (!hasNext || !nextShorter)
					{
						// dangle to the left
						x = (int)(noteViews [i].getAnchor ().getX ()-
							    getStaffContext ().getNoteWidth ()/1.2);
					}
				} else
				{
					// dangle to the right
					if (!nextShorter)
					    x = (int)(noteViews [i].getAnchor ().getX ()+
						    getStaffContext ().getNoteWidth ()/1.2);
				}
				// x is -1 when the segment is drawn from a neighbour instead.
				if (x != -1)
				    g2d.drawLine ((int)noteViews [i].getAnchor ().getX (),
					y,
					x,
					y);
			}
			g2d.setStroke (oldStroke);
		}

		if (markIndex != -1)
		{
			char [] marks = getSymbols ().baseNumerals (markIndex);

			// adjust text to line positions and chord direction
			float marksHeight = getStyles ().getOffset (TextStyle.MARK_OFFSET);

			Rectangle2D textBounds = getStaffContext ().getTextBounds (marks);

			Point2D text = null;

			if (!stemUp)
			{
				// For down stems this line joins the first and last stem ends. If any view's
				// bounds cross it, the mark goes above the group; otherwise it goes at the line's
				// vertical middle.
				Line2D stem = new Line2D.Double (
					((NoteViewBase)noteViews[0]).getStemEnd (),
					((NoteViewBase)noteViews[noteViews.length - 1]).getStemEnd ());

				boolean intersects = false;

				for (BeamElement view : noteViews)
				{
					if (stem.intersects (view.getBounds ()))
					{
						intersects = true;
						break;
					}
				}

				if (intersects) // does any of the chord notes intersect with the stem?
				{
					text = new Point2D.Double (noteViews[0].getAnchor ().getX ()+
						(getWidth ()-getStaffContext ().getNoteWidth ())/2.0,
						getBounds ().getMinY ()-marksHeight); // up top
				} else
				{
					text = new Point2D.Double (noteViews[0].getAnchor ().getX ()+
						(getWidth ()-getStaffContext ().getNoteWidth ())/2.0,
						stem.getBounds2D ().getCenterY ()-marksHeight); // in the middle of the stem
				}
			} else
			{
				text = new Point2D.Double (this.noteViews[0].getPosition ().getX ()+
				    getWidth ()/2.0,
				    beamY-getStyles ().getOffset (TextStyle.MARK_OFFSET)); // above the beam
			}

			// Only the first mark character is drawn.
			g2d.drawChars (marks, 0, 1, (int)text.getX (),
			    (int)text.getY ());

			// enlarge the mark's area to include the drawn text
			text.setLocation (text.getX ()+textBounds.getWidth ()/2.0,
			    text.getY ()-textBounds.getHeight ()-marksHeight);
			((NoteViewBase)noteViews[0]).getMarkArea ().include (text);
		}

		g2d.setColor (oldColor);

		return getWidth ();
	}

	@Override
	public final Rectangle2D getBounds ()
	{
		// The rectangle starts as an empty one at the group's position, so the bounds always
		// include that point.
		Rectangle2D out = new Rectangle2D.Double (getPosition ().getX (),
			getPosition ().getY (), 0.0, 0.0);

		for (BeamElement view : noteViews)
		{
			out.add (view.getBounds ());
		}

		return out;
	}

	@Override
	public final boolean isGroup () {return true;}
}
