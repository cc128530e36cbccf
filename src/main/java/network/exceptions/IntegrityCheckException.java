package network.exceptions;

/**
 * Occurs when the integrity of a packet is not what it should be.
 *
 */
public class IntegrityCheckException extends NetworkServerException {

	/**
	 * ctor.
	 * @param message
	 */
	public IntegrityCheckException(String message) {
		super(message);
	}

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 2_220_635_950_546_655_595L;

}
