/*
 * Checked exception that wraps a cause; both constructors keep the cause for getCause.
 */
package app.rallera;

public class RalleRaException extends Exception {

    public RalleRaException(Throwable cause) {
        super(cause);
    }

    public RalleRaException(String message, Throwable cause) {
        super(message, cause);
    }
}
