package network.exceptions;

/**
 * Occurs when allocations problem occur.
 *
 */
public class AllocationException extends NetworkServerException {

	/**
	 * ctor.
	 * @param message
	 */
	public AllocationException(String message) {
		super(message);
	}

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -486_478_075_399_865_772L;

}
