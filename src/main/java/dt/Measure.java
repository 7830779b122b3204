package dt;

/**
 * Opens a measure in a series.
 */
public class Measure extends MusicElement {
}
