package dt;

/**
 * Starts a new staff line.
 */
public class LineBreak extends MusicElement {
}
