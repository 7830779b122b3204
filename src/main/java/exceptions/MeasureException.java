package exceptions;

/**
 * Levée quand un élément dépasse les temps de sa mesure.
 */
public class MeasureException extends Exception {

    /**
     * @param message le message de l'erreur
     */
    public MeasureException(String message) {
        // Checked, so callers must catch or declare it.
        super(message);
    }
}
