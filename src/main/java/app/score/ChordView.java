package app.score;

import dt.Clef;
import dt.Component;
import dt.CompositeGlyph;

import java.awt.geom.Point2D;

/**
 * The view of a chord: its notes on one stem.
 */
final class ChordView extends NoteViewBase
{
	/**
	 * The chord drawn.
	 */
	final CompositeGlyph content;

	/**
	 * The chord views linked to this one on other staves: none, as each
	 * staff is laid out alone.
	 */
	NotationElement [] parts = null;

	ChordView (CompositeGlyph chord, Clef clef, StaffContext context, Point2D position)
	{
		// The chord's notes are the heads. The first one stands for the whole chord's duration,
		// rest flag and stem.
		super (context, clef, chord.getNotes (), position);
		content = chord;
		setElement (chord);
	}

	@Override
	Component getComponent () {return content;}
}
