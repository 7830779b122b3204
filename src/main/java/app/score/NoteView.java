package app.score;

import dt.Clef;
import dt.Component;
import dt.NoteHead;

import java.awt.geom.Point2D;

/**
 * The view of a note or rest.
 */
final class NoteView extends NoteViewBase
{
	/**
	 * The note or rest drawn.
	 */
	final NoteHead note;

	NoteView (NoteHead note, Clef clef, Point2D position, StaffContext context)
	{
		// A single note is treated as a one-head chord, so the head loops in NoteViewBase serve
		// both.
		super (context, clef, new NoteHead [] {note}, position);
		this.note = note;
		setElement (note);
	}

	@Override
	Component getComponent () {return note;}
}
