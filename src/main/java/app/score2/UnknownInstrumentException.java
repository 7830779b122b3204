package app.score2;

/**
* La classe <code>UnknownInstrumentException</code> correspond à l'exception gérant les instruments non joutables.
*/

public class UnknownInstrumentException extends RuntimeException {

    /**
     * Constructeur de l'exception <code>UnknownInstrumentException</code>
     *
     * @param instrument Instrument non jouable
     */

    public UnknownInstrumentException(String instrument) {
        // The message starts with a line break, so the instrument name is printed on its own line
        // after the exception type.
        super("\nInstrument inconnu : "+instrument);
    }
}
