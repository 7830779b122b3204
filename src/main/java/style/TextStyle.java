package style;

/**
 * Offsets of the text drawn around the notes, in pixels.
 */
public final class TextStyle
{
	/** The offset of a group's mark above its beam. */
	public static final int MARK_OFFSET = 0;

	private final float [] offsets;

	public TextStyle (float... offsets) {this.offsets = offsets;}

	public float getOffset (int kind) {return offsets [kind];}
}
