/*
 * Lays a tune out as positioned views and paints them. setTune clears the last layout, then walks
 * each voice with a cursor of staff context, x, clef and open slur; add places each view after the
 * last and stretches its staff, and place maps notes to views and collects slurs. Measures get
 * views that are never drawn but span and colour their members. paint draws the staff lines, the
 * title, the views in layout order, then the slurs.
 */
package app.score;

import abc.ui.fonts.SonoraGlyphFont;
import dt.Annotation;
import dt.BarLine;
import dt.Clef;
import dt.Component;
import dt.CompositeGlyph;
import dt.KeySignature;
import dt.LineBreak;
import dt.Measure;
import dt.MusicElement;
import dt.NoteHead;
import dt.Spacer;
import dt.TimeSignature;
import tune.Tune;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;

/**
 * A panel that lays a tune out on staves, one staff line for each voice
 * and for each line break, and draws it.
 */
public class ScorePanel extends JComponent
{
	/**
	 * A line spacing of 10 makes each staff 40 high; staff tops lie 100 apart.
	 */
	private static final double LINE_SPACING = 10, MARGIN = 40, STAFF_DISTANCE = 100;

	/**
	 * The panel's options: when enabled (the default), the tune's title is
	 * drawn above the music.
	 */
	public static final class Options
	{
		private boolean enabled = true;

		public boolean isEnabled () {return enabled;}

		public void setEnabled (boolean enabled) {this.enabled = enabled;}
	}

	/**
	 * The view of a measure: it spans the views of its elements and colours them.
	 */
	private static final class MeasureView implements ElementView
	{
		/**
		 * Every member is given this one context, so setColor on the measure colours all of them.
		 */
		private final RenderContext context = new RenderContext ();
		private final List<NotationElement> members = new ArrayList<> ();
		private final Rectangle2D empty;

		MeasureView (Rectangle2D empty) {this.empty = empty;}

		void add (NotationElement view)
		{
			members.add (view);
			view.setContext (context);
		}

		@Override
		public Point2D getPosition () {return new Point2D.Double (getBounds ().getX (), empty.getMaxY ());}

		@Override
		public double getWidth () {return getBounds ().getWidth ();}

		@Override
		public Rectangle2D getBounds ()
		{
			Rectangle2D out = null;
			for (NotationElement view : members)
			{
				if (out == null)
				    out = view.getBounds ();
				else
				    out.add (view.getBounds ());
			}
			// With no member the measure keeps a zero-width box across the staff where it began;
			// the clone keeps callers from changing it.
			return out == null ? (Rectangle2D)empty.clone () : out;
		}

		@Override
		public void setColor (Color color) {context.setColor (color);}
	}

	private final Options options = new Options ();
	private final SizeTable spacing = new SizeTable ();
	private final Map<MusicElement, ElementView> views = new IdentityHashMap<> ();
	private final List<NotationElement> drawn = new ArrayList<> ();
	private final List<Staff> staves = new ArrayList<> ();
	private final List<Shape> slurs = new ArrayList<> ();
	private final Font textFont = new Font (Font.SERIF, Font.PLAIN, 12);
	private Font font;
	private String title = "";

	// where the layout stands
	private StaffContext context;
	/**
	 * x is where the next view goes on the current staff; top is the y-coordinate of the next
	 * staff.
	 */
	private double x, top;
	private Clef clef;
	private List<NoteViewBase> slur;

	public Options getOptions () {return options;}

	/**
	 * Returns the view of an element of the tune last set, or null.
	 */
	public ElementView getView (MusicElement element) {return views.get (element);}

	/**
	 * Lays the tune out and takes the size of what it laid out.
	 */
	public void setTune (Tune tune)
	{
		views.clear ();
		drawn.clear ();
		staves.clear ();
		slurs.clear ();
		title = tune.getTitle ();
		try
		{
			font = new SonoraGlyphFont ().loadFont ().deriveFont ((float)(4*LINE_SPACING));
		} catch (FontFormatException | IOException e)
		{
			throw new UncheckedIOException (new IOException (e));
		}
		// A shown, non-empty title pushes the first staff down one more margin: 80 instead of 40.
		top = MARGIN+(options.isEnabled () && !title.isEmpty () ? MARGIN : 0);
		for (String voice : tune.getSeries ().getVoices ())
		{
			clef = Clef.treble ();
			slur = null;
			newStaff (false);
			spacing.update (tune, context);
			KeySignature key = null;
			List<MusicElement> elements = tune.getSeries ().getElements (voice);
			for (int i = 0; i < elements.size (); ++i)
			{
				MusicElement e = elements.get (i);
				Point2D position = new Point2D.Double (x, context.getStaffBounds ().getMaxY ());
				NotationElement view = null;
				// A beamed component starts a group of the following components with the same beam
				// object: with elements 3, 4 and 5 on one beam, end becomes 6 and i is set to 5,
				// so the loop goes on at 6.
				if (e instanceof Component && ((Component)e).getBeam () != null)
				{
					int end = i;
					while (end < elements.size () && elements.get (end) instanceof Component
						&& ((Component)elements.get (end)).getBeam () == ((Component)e).getBeam ())
					    ++end;
					Component [] group = elements.subList (i, end).toArray (new Component [0]);
					view = new Composite (context, position, group, clef, spacing);
					// The group is laid out before its note views are read, and child k is taken
					// as the view of member k; add's later prepare does nothing.
					view.prepare ();
					NotationElement [] children = ((Composite)view).getNoteViews ();
					for (int k = 0; k < group.length; ++k)
					    place (group [k], (NoteViewBase)children [k]);
					i = end-1;
				}
				else if (e instanceof NoteHead)
				    view = place ((Component)e, new NoteView ((NoteHead)e, clef, position, context));
				else if (e instanceof CompositeGlyph)
				    view = place ((Component)e, new ChordView ((CompositeGlyph)e, clef, context, position));
				else if (e instanceof Clef)
				    view = new AccidentalLayout (position, clef = (Clef)e, context);
				else if (e instanceof KeySignature)
				{
					view = new KeySignatureView ((KeySignature)e, key, position, context);
					key = (KeySignature)e;
				}
				else if (e instanceof TimeSignature)
				    view = new TimeSignatureView (context, position, (TimeSignature)e);
				else if (e instanceof BarLine)
				    view = new ShapeGlyph ((BarLine)e, position, context);
				else if (e instanceof Measure)
				    views.put (e, new MeasureView (new Rectangle2D.Double (x, context.getStaffBounds ().getY (),
					0, context.getStaffBounds ().getHeight ())));
				else if (e instanceof Spacer)
				    x += context.getNoteWidth ();
				else if (e instanceof LineBreak)
				    newStaff (true);
				if (view != null)
				{
					add (view);
					// putIfAbsent keeps a mapping already made by place, so a beamed group's first
					// element stays mapped to its note view, not to the Composite.
					views.putIfAbsent (e, view);
					// A view whose measure has a view joins it and takes that measure's colour
					// context.
					if (views.get (e.getMeasure ()) instanceof MeasureView)
					    ((MeasureView)views.get (e.getMeasure ())).add (view);
				}
			}
		}
		// The width fits the widest staff; the height is taken from the last staff, or is top when
		// no staff was made.
		double width = 2*MARGIN, height = top;
		for (Staff staff : staves)
		{
			width = Math.max (width, staff.getMaxX ()+MARGIN);
			height = staff.getMaxY ()+2*MARGIN;
		}
		setSize ((int)width, (int)height);
		setPreferredSize (new Dimension ((int)width, (int)height));
	}

	/**
	 * Starts a new staff below the last one, with the clef if asked.
	 */
	private void newStaff (boolean withClef)
	{
		Staff staff = new Staff (MARGIN, top, 0, 4*LINE_SPACING);
		staves.add (staff);
		top += STAFF_DISTANCE;
		context = new StaffContext (staff, font, textFont, new SonoraGlyphFont ());
		x = MARGIN+context.getNoteWidth ()/2.0;
		if (withClef)
		    add (new AccidentalLayout (new Point2D.Double (x, staff.getMaxY ()), clef, context));
	}

	/**
	 * Lays a view out after the last one and stretches its staff over it.
	 */
	private void add (NotationElement view)
	{
		view.prepare ();
		drawn.add (view);
		// Each view is followed by one note width of space plus what the spacing table gives it: a
		// view 12 wide, with a note width of 10 and no extra, moves x by 22.
		x += view.getWidth ()+context.getSpacing (100)+spacing.measure (view);
		Staff staff = context.getStaffBounds ();
		staff.width = x-staff.getX ();
	}

	/**
	 * Maps a note or chord to its view, with its annotations and slurs.
	 */
	private NoteViewBase place (Component c, NoteViewBase view)
	{
		views.put (c, view);
		for (Annotation annotation : c.getAnnotations ())
		    new Label (context, annotation).setTarget (view);
		// A slur start opens a new list, dropping any still open; a note that both starts and ends
		// a slur yields a one-note list, which addSlur leaves without a curve.
		if (c.isSlurStart ())
		    slur = new ArrayList<> ();
		if (slur != null)
		    slur.add (view);
		if (c.isSlurEnd () && slur != null)
		{
			addSlur (slur);
			slur = null;
		}
		return view;
	}

	/**
	 * Keeps the candidate curve over or under the notes that SlurPlacement scores best.
	 */
	private void addSlur (List<NoteViewBase> notes)
	{
		NoteViewBase first = notes.get (0), last = notes.get (notes.size ()-1);
		SlurPlacement best = null;
		Shape curve = null;
		// Seven candidates are tried: k below 0 arcs over the notes from their top anchors,
		// otherwise under them from the bottom anchors, with the middle k half line spacings past
		// the notes' extreme, so k = -2 lies 10 above the highest top.
		for (int k = -3; k <= 3 && notes.size () > 1; ++k)
		{
			Point2D start = k < 0 ? first.getTopAnchor () : first.getBottomAnchor ();
			Point2D end = k < 0 ? last.getTopAnchor () : last.getBottomAnchor ();
			double y = start.getY ();
			for (NoteViewBase note : notes)
			    y = k < 0 ? Math.min (y, note.getBounds ().getMinY ()) : Math.max (y, note.getBounds ().getMaxY ());
			Point2D [] points = {start, new Point2D.Double ((start.getX ()+end.getX ())/2.0, y+k*LINE_SPACING/2.0), end};
			try
			{
				SlurPlacement placement = new SlurPlacement (points, notes, first.getStaffContext ());
				// Only a strictly better score replaces the best, so the first of equal scores is
				// kept.
				if (best == null || placement.score > best.score)
				{
					best = placement;
					// The control point is chosen so that the curve passes through the middle
					// point halfway.
					Point2D control = CurveUtil.controlPoint (points [0], points [1], points [2]);
					curve = new QuadCurve2D.Double (points [0].getX (), points [0].getY (),
						control.getX (), control.getY (), points [2].getX (), points [2].getY ());
				}
			} catch (InvalidCurveException e)
			{
				// k = 0, or the ends lie beyond the middle: not a curve over or under the notes
			}
		}
		if (curve != null)
		    slurs.add (curve);
	}

	@Override
	public void paint (Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor (Color.WHITE);
		g2d.fillRect (0, 0, getWidth (), getHeight ());
		g2d.setColor (Color.BLACK);
		for (Staff staff : staves)
		    for (int l = 0; l < 5; ++l)
			g2d.draw (new Line2D.Double (staff.getX (), staff.getY ()+l*LINE_SPACING, staff.getMaxX (), staff.getY ()+l*LINE_SPACING));
		if (options.isEnabled ())
		{
			g2d.setFont (textFont.deriveFont (Font.BOLD, 16f));
			g2d.drawString (title, (float)(getWidth ()-g2d.getFontMetrics ().stringWidth (title))/2f, (float)MARGIN);
		}
		for (NotationElement view : drawn)
		{
			// Black is reset before each view; views that call drawWithOffset then switch to their
			// own context's colour.
			g2d.setColor (Color.BLACK);
			view.draw (g2d);
		}
		g2d.setColor (Color.BLACK);
		for (Shape curve : slurs)
		    g2d.draw (curve);
	}
}
