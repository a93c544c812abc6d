package rotinas.adapter.exception;

/**
 * Unchecked failure of the routine, carrying the message and the original cause.
 */
public class ErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
