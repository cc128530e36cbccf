package network.exceptions;

/**
 * Occurs when packet arrays are malformed or are not present.
 *
 */
public class InvalidArrayException extends NetworkServerException {

	/**
	 * ctor.
	 * @param message
	 */
	public InvalidArrayException(String message) {
		super(message);
	}

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -481_478_075_199_865_772L;

}
