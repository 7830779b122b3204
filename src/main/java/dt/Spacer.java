package dt;

/**
 * Some space between two elements.
 */
public class Spacer extends MusicElement {
}
