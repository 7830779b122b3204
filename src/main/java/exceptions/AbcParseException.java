package exceptions;

/**
 * Levée quand un texte ABC ne peut être lu ; porte les messages du parseur.
 */
public class AbcParseException extends RuntimeException {

    /**
     * @param message le message de l'erreur
     */
    public AbcParseException(String message) {
        // Unchecked, so callers need not declare it.
        super(message);
    }
}
