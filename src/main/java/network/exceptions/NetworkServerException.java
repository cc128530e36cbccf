package network.exceptions;

/**
 * The root class of all network server exceptions.
 *
 */
public class NetworkServerException extends Exception {

	/**
	 * ctor.
	 * @param message
	 */
	public NetworkServerException(String message) {
		// Extends Exception, so this and every subclass is checked and must be declared or caught.
		super(message);
	}

	private static final long serialVersionUID = -7_484_538_505_139_985_963L;

}
