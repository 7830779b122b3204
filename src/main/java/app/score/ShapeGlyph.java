/*
 * Draws a bar line from filled rectangles and ovals, and the bar line's type code decides how
 * thick bars, thin strokes and dot pairs are arranged. layout derives every part size and gap from
 * the staff context's note width and a font glyph's width. It caches them in fields that hold -1
 * until it runs, and getWidth and draw both read these fields. draw paints the parts left to right
 * by advancing a horizontal position, and repeats each part over the staff's linked span when
 * there is one.
 */
package app.score;

import dt.BarLine;
import dt.MusicElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A graphic representation of a bar line, drawn with graphics primitives.
 */
class ShapeGlyph extends NotationElement {
	private double cachedDistance = -1;
	protected BarLine element = null;
	private int upperY = -1, circleSize = -1;
	private double cachedOffset = -1;
	private int barWidth = -1, lowerY = -1, lineWidth = -1;
	
	/**
	 * Creates a new shape glyph for the specified bar line using the
	 * specified graphics context.
	 */
	public ShapeGlyph(BarLine element, Point2D origin, StaffContext graphics) {
		super(graphics);
		this.element = element;
		setElement(element);
		setPosition(origin);
	}
	
	@Override
	public final Rectangle2D getBounds() {
		// The box rises from the position's y by the staff height, so the position marks the
		// glyph's bottom edge.
		return new Rectangle2D.Double(getPosition().getX(), getPosition().getY() - getBaseHeight(),
			getWidth(), getBaseHeight());
	}
	
	private int getBaseHeight() {
		return (int)(getStaffContext().getStaffBounds().getHeight());
	}
	
	@Override
	public final MusicElement getNode() {
		return element;
	}
	
	@Override
	public final double getWidth() {
		double extra = 0;
		double width;
		switch (element.getType()) {
			case 11 :
			case 12 :
				// Types 11 and 12 carry a second dot pair, whose gap and size are added before
				// falling through to the formula of types 1 and 2. With circle 3, bar 5, distance
				// 2, offset 3 and lineWidth 2, type 1 gives 5+3+2-1+2+3-1 = 13, and type 11 adds 4
				// for 17.
				extra = cachedDistance + Math.ceil(circleSize) - 1;
				// fall-through
			case 1 :
			case 2 :
				width = extra + (barWidth + cachedOffset + lineWidth - 1
					+ cachedDistance + Math.ceil(circleSize) - 1);
				break;
							
			case 3 :
			case 4 :
				width = barWidth + cachedOffset + lineWidth - 1;
				break;

			case 6 :
				width = (cachedOffset + (2 * lineWidth)) - 2;
				break;
			
			case 9 :
				width = barWidth + 2 * (cachedOffset + lineWidth - 1
					+ cachedDistance + Math.ceil(circleSize) - 1);
				break;

			case 10 :
				width = (2 * lineWidth + 2 * cachedOffset
					+ barWidth) - 2;
				break;
			
			default :
				width = lineWidth - 1;
				break;
		}
		
		return width;
	}
	
	@Override
	protected final void layout() {
		int baseHeight = getBaseHeight();
		// Both dot rows lie above the position, and lowerY is the higher one on screen. With staff
		// height 40 and y 200, lowerY is 175 and upperY is 184.
		lowerY = (int)(getPosition().getY() - (baseHeight * 0.61));
		upperY = (int)(getPosition().getY() - (baseHeight * 0.40));
		
		double noteDim = getStaffContext().getNoteWidth();
		// Casting truncates, so a note width below 4 gives zero-size dots, while bars stay at
		// least 2 wide.
		circleSize = (int)(noteDim * 0.30);
		barWidth = (int)(noteDim * 0.5);
		barWidth = Math.max(2, barWidth);
		
		StaffContext graphics = getStaffContext();
		getFont();
		lineWidth = (int)(graphics.getGlyphBounds('\uf05c').getWidth());
		lineWidth = Math.max(1, lineWidth);
		
		cachedDistance = Math.max(1, noteDim * 0.20);
		cachedOffset = Math.max(2, noteDim * 0.30);
	}
	
	@Override
	public double draw(Graphics2D g) {
		// initialize
		super.draw(g);
		Color fg = g.getColor();
		drawWithOffset(g, (byte) -6);
		
		// paint
		double hpos = getPosition().getX();
		// Each case paints its parts in order and adds the previous part's width and gap to hpos.
		// Type 7 draws nothing, and unlisted types draw a single stroke.
		switch (element.getType()) {
			case 1 :
				paintBars(g, hpos);
				paintStrokes(g, hpos + barWidth + cachedOffset);
				paintCircles(g, hpos + barWidth + cachedOffset
					+ lineWidth + cachedDistance);
				break;
			
			case 2 :
				paintCircles(g, hpos);
				paintStrokes(g, hpos + circleSize + cachedDistance);
				paintBars(g, hpos + circleSize + cachedDistance
					+ lineWidth + cachedOffset);
				break;
			
			case 3 :
				paintBars(g, hpos);
				paintStrokes(g, hpos + barWidth + cachedOffset);
				break;
			
			case 4 :
				paintStrokes(g, hpos);
				paintBars(g, hpos + lineWidth + cachedOffset);
				break;
			
			case 6 :
				paintStrokes(g, hpos);
				paintStrokes(g, hpos + lineWidth + cachedOffset);
				break;
			
			case 7 :
				break;
			
			case 8 : {
				// dashed segments over the staff and, if present, the linked span
				for (int k=1; k <= 2; k++) {
					Span span = null;
					if ((k == 2) && ((span = getStaff().getLinkedSpan()) == null))
							break;
					
					// determine height and segment limits
					int lineHeight = getBaseHeight();
					int lineLowerY = (int)(getPosition().getY() - lineHeight);
					int lineUpperY = (int)getPosition().getY();
					if (span != null) {
						lineHeight = (int)(span.getBottom() - span.getTop());
						lineLowerY = (int)span.getTop();
						lineUpperY = (int)span.getBottom();
					}
					
					// determine dash size
					double referenceSize = lineHeight / 23;
					if (referenceSize < 1)
						referenceSize = 1;
					
					int dashY = lineLowerY;
					// Dashes are 3 units long and start every 5 units, leaving 2-unit gaps. A dash
					// is drawn only while it ends no lower than lineUpperY, so with a unit of 2,
					// dashes of 6 pixels start every 10.
					while (dashY <= lineUpperY - (3 * referenceSize)) {
						g.fillRect((int)hpos, dashY, lineWidth,
							(int)(3 * referenceSize));
						dashY += (int)(5 * referenceSize);
					}
				}
				
				break;
			}
			
			case 9 :
				paintCircles(g, hpos);
				hpos += circleSize + cachedDistance;
				
				paintStrokes(g, hpos);
				hpos += lineWidth + cachedOffset;
				
				paintBars(g, hpos);
				hpos += barWidth + cachedOffset;
				
				paintStrokes(g, hpos);
				hpos += lineWidth + cachedDistance;
				
				paintCircles(g, hpos);
				break;
			
			case 10 :
				paintStrokes(g, hpos);
				paintBars(g, hpos + lineWidth + cachedOffset);
				paintStrokes(g, hpos + lineWidth + 2 * cachedOffset + barWidth);
				break;
			
			case 11 :
				paintBars(g, hpos);
				hpos += barWidth + cachedOffset;
				
				paintStrokes(g, hpos);
				hpos += lineWidth + cachedDistance;
				
				paintCircles(g, hpos);
				hpos += cachedDistance + Math.ceil(circleSize);
				
				paintCircles(g, hpos);
				break;
			
			case 12 :
				paintCircles(g, hpos);
				hpos += cachedDistance + Math.ceil(circleSize);
				
				paintCircles(g, hpos);
				hpos += cachedDistance + Math.ceil(circleSize);
				
				paintStrokes(g, hpos);
				hpos += lineWidth + cachedOffset;
				
				paintBars(g, hpos);
				break;
			
			default :
				paintStrokes(g, hpos);
				break;
		}
		
		// restore
		g.setColor(fg);
		paintSelection(g);
		paintHighlight(g);
		paintAttachments(g);
		paintAnnotations(g);
		
		return getWidth();
	}
	
	/**
	 * Paints one dot pair at the rows set by layout. Over a linked span, a pair one and a half
	 * times larger sits at 35% and 65% of the span height, so a span from 300 to 340 puts them at
	 * 314 and 326.
	 */
	private void paintCircles(Graphics2D g, double hpos) {
		g.fillOval((int)hpos, lowerY, circleSize, circleSize);
		g.fillOval((int)hpos, upperY, circleSize, circleSize);
		
		Span span = getStaff().getLinkedSpan();
		if (span != null) { /* paint the linked span's dots */
			int spanHeight = (int)(span.getBottom() - span.getTop());

			int ballSize = (int)(circleSize * 1.5);
			g.fillOval((int)hpos, (int)(span.getTop() + (spanHeight * 0.35)),
				ballSize, ballSize);
			g.fillOval((int)hpos, (int)(span.getTop() + (spanHeight * 0.65)),
				ballSize, ballSize);
		}
	}
	
	/**
	 * Fills a barWidth-wide bar from the staff top down to the position's y, then again over the
	 * whole linked span if there is one. paintStrokes does the same with lineWidth.
	 */
	private void paintBars(Graphics2D g, double hpos) {
		int baseHeight = getBaseHeight();
		g.fillRect((int)hpos, (int)(getPosition().getY() - baseHeight),
			barWidth, baseHeight);
		
		Span span = getStaff().getLinkedSpan();
		if (span != null) { /* paint the linked span's bar */
			int spanHeight = (int)(span.getBottom() - span.getTop());
			g.fillRect((int)hpos, (int)span.getTop(),
				barWidth, spanHeight);
		}
	}
		
	private void paintStrokes(Graphics2D g, double hpos) {
		int baseHeight = getBaseHeight();
		g.fillRect((int)hpos, (int)(getPosition().getY() - baseHeight),
			lineWidth, baseHeight);
		
		Span span = getStaff().getLinkedSpan();
		if (span != null) { /* paint the linked span's stroke */
			int spanHeight = (int)(span.getBottom() - span.getTop());
			g.fillRect((int)hpos, (int)span.getTop(),
				lineWidth, spanHeight);
		}
	}
}
