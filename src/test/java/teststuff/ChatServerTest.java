/*
 * Runs ChatServer.main on a daemon thread, with System.in swapped for a pipe the test writes into
 * and System.out captured in a byte buffer. It types an address, then a name, then a chat line,
 * and polls the captured output for the join line and then the relayed line. The original streams
 * are put back in finally, even on failure.
 */
package teststuff;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** ChatServer as a user runs it: typed input in, the chat on its output (port 34000 on 127.0.0.1). */
class ChatServerTest {

	@Test
	void joinsItselfAndRelaysATypedLine() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		PipedOutputStream typing = new PipedOutputStream();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new PipedInputStream(typing));
		System.setOut(new PrintStream(printed, true));
		try {
			Thread chat = new Thread(() -> {
				try {
					ChatServer.main(new String[0]);
				} catch (Exception er) {
					er.printStackTrace();
				}
			});
			// A daemon thread, because the server thread is never stopped here and must not keep
			// the JVM alive.
			chat.setDaemon(true);
			chat.start();
			typing.write("127.0.0.1\nalice\n".getBytes());
			typing.flush();
			awaitPrinted(printed, "alice joined the server");
			typing.write("hello there\n".getBytes());
			typing.flush();
			awaitPrinted(printed, "alice said; hello there");
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
	}

	static void awaitPrinted(ByteArrayOutputStream printed, String line) throws InterruptedException {
		// Polls every 20 ms for up to 10 s; the failure message carries everything printed so far.
		long end = System.currentTimeMillis() + 10000;
		while (!printed.toString().contains(line)) {
			if (System.currentTimeMillis() > end) fail("not printed: " + line + "\n" + printed);
			Thread.sleep(20);
		}
	}
}
