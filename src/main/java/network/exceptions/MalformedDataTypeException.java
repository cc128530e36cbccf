package network.exceptions;

/**
 * Occurs when data has anomalous types such as floats instead of doubles.
 *
 */
public class MalformedDataTypeException extends NetworkServerException {

	/**
	 * ctor.
	 * @param message
	 */
	public MalformedDataTypeException(String message) {
		super(message);
	}

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -486_478_075_199_865_772L;

}
