/*
 * Stand-in for the maker's shared library, which no registry serves: only the
 * members this routine calls.
 */
package adapter.exceptions;

/**
 * Unchecked error raised by the shared services, carrying the message and the original cause.
 */
public class AdapterErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AdapterErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
