package renderengine.basicframeworks;

/**
 * Console output of the engines: messages, warnings and errors.
 * Warnings and errors are always written and counted; messages only while enableMessages is set.
 */
public class ConsoleScript {
	
	public static boolean enableMessages = false;
	public static int warned = 0;
	public static int errored = 0;
	
	public static void print(String message) {
		if(enableMessages) System.out.println(message);
	}
	
	public static void warn(String message) {
		warned++;
		System.err.println("[WARN] " + message);
	}
	
	public static void error(Throwable error) {
		errored++;
		error.printStackTrace();
	}
	
	public static void error(StackTraceElement[] stackTrace) {
		errored++;
		for(StackTraceElement element : stackTrace) System.err.println("\tat " + element);
	}
}
