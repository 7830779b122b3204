/*
 * Places a text label beside the notation element it belongs to. The constructor strips a
 * one-character prefix from the annotation text and turns that prefix into horizontal and vertical
 * anchor and side codes. layout then combines these codes with the target's bounds and the
 * vertical extent of its staff to set the label's position. When the target is a bar line, its
 * type can overwrite the horizontal codes first.
 */
package app.score;

import dt.Annotation;
import dt.BarLine;
import dt.MusicElement;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class Label extends LabelBase {
	private byte horizontalAnchor = 2, verticalAnchor = 1,
		horizontalSide = 2, verticalSide = 1;
	private Annotation source = null;
	
	/**
	 * Creates a new label for the specified annotation.
	 */
	protected Label(StaffContext graphics, Annotation annotation) {
		// Every path through the switch assigns all four codes, so the field initializers never
		// survive construction. For a one-character text, that character stays as the displayed
		// text. '@' and '^' strip the prefix and then reach the shared defaults below, while any
		// other first character keeps the whole text.
		super(graphics, annotation.getValue(), (byte) 23);
		this.source = annotation;
		
		String text = getText(), displayed = text.substring(1);
		if (displayed.length() == 0)
			displayed = text;
		
		switch (text.charAt(0)) {
			case '@' : // fall-through
			case '^':
				setText(displayed);
				break;
			
			case '_':
				verticalAnchor = 5;
				horizontalAnchor = verticalSide = 2;
				horizontalSide = 2;
				setText(displayed);
				return;
			
			case '>':
				horizontalAnchor = verticalAnchor = verticalSide = 3;
				horizontalSide = 1;
				setText(displayed);
				return;
			
			case '<':
				verticalAnchor = verticalSide = 3;
				horizontalAnchor = 1;
				horizontalSide = 3;
				setText(displayed);
				return;
			
			default:
				break;
		}
		
		verticalAnchor = verticalSide = 4;
		horizontalAnchor = horizontalSide = 2;
	}
	
	@Override
	public final MusicElement getNode() {
		return source;
	}
	
	@Override
	public final byte getHorizontalSide() {
		return horizontalSide;
	}
	
	@Override
	public final byte getVerticalSide() {
		return verticalSide;
	}
	
	@Override
	public final byte getHorizontalAnchor() {
		return horizontalAnchor;
	}
	
	@Override
	public final byte getVerticalAnchor() {
		return verticalAnchor;
	}
	
	@Override
	protected final void layout() {
	 	NotationElement glyph = getTarget();
		if (glyph == null)
			return;
			
		// bar lines decide the horizontal side
		if (glyph instanceof ShapeGlyph) {
			BarLine shape = (BarLine)glyph.getNode();
			// Labels with vertical anchor 3 keep their own horizontal codes. For other labels, the
			// bar line type sets anchor and side to the same value, so the half-note-width offsets
			// below never apply. The fields are overwritten, so the choice also holds for later
			// layouts.
			if ((verticalAnchor == 4) || (verticalAnchor == 2)
					|| (verticalAnchor == 1) || (verticalAnchor == 5))
				switch (shape.getType()) {
					case 1 :
					case 3 :
					case 11 :
						horizontalAnchor = horizontalSide = 1;
						break;

					case 2 :
					case 4 :
					case 6 :
					case 9 :
					case 10 :
					case 12 :
						horizontalAnchor = horizontalSide = 3;
						break;
				}
		}
		
		// unite the glyph's bounds with the vertical extent of its staff
		Rectangle2D b = glyph.getBounds();
		
		Rectangle2D line = new Rectangle2D.Double(b.getMinX(), glyph.getStaff().getY(),
			b.getWidth(), glyph.getStaff().getHeight());
		Rectangle2D bounds = b.createUnion(line);

		double x, y;
		switch (verticalAnchor) {
			case 2 :
			case 5 :
				y = bounds.getMaxY();
				break;
			
			case 3 :
				y = bounds.getCenterY();
				// For notes, the height comes from the note's own position, three quarters of the
				// font ascent above it, instead of the staff centre.
				if (glyph instanceof NoteViewBase)
					y = ((NoteViewBase)glyph).getPosition().getY() - getStaffContext().getAscent() * 0.75;
					
				break;
			
			default :
				y = bounds.getMinY();
				break;
		}
		
		switch (horizontalAnchor) {
			case 1 :
				x = bounds.getMinX();
				// Only a label whose side differs from its anchor is pushed a further half note
				// width outward. For example, a note width of 10 and a left edge of 100 give x =
				// 95.
				if (horizontalSide == 3)
					x = bounds.getMinX() - (getStaffContext().getNoteWidth() / 2);
				
				break;
			
			case 3 :
				x = bounds.getMaxX();
				if (horizontalSide == 1)
					x = bounds.getMaxX() + (getStaffContext().getNoteWidth() / 2);
				
				break;
			
			default :
				x = bounds.getCenterX();
				break;
		}
		
		setPosition(new Point2D.Double(x, y));
	}
}
