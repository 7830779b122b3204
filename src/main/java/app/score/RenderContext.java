package app.score;

import java.awt.Color;

/**
 * What the views that share it draw with: their colour.
 */
final class RenderContext
{
	/**
	 * Black until set. A change shows in every view that shares this context.
	 */
	private Color color = Color.BLACK;

	Color getColor () {return color;}

	void setColor (Color color) {this.color = color;}
}
