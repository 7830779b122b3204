package mellarex.model;

/** Les différentes versions de la même hauteur de note selon l'octave */
public enum Octave  {
    /** Octave grave */
    GRAVE,
    /** Octave medium */
    MEDIUM,
    /** Octave aiguë */
    AIGU
}
