package exceptions;

/**
 * Levée quand une note sortirait de la tessiture.
 */
public class TranspositionException extends Exception {

    /**
     * @param message le message de l'erreur
     */
    public TranspositionException(String message) {
        // Checked, so callers must catch or declare it.
        super(message);
    }
}
