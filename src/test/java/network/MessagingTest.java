/*
 * Runs a Server and client Responders over loopback TCP, on a port found free just before, and
 * checks delivery and failure. In connect, a thread blocks in onEstablishConnection while the
 * client connects, and the Responder it returns becomes remote, the server's side of that client.
 * The tests cover every send kind arriving in order with its type name, and a close removing the
 * Responder from the server's list. They also cover messages buffered before an abrupt peer death
 * still being read, refused connects, two clients queued before any accept, and a message cut
 * short.
 */
package network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import network.exceptions.NetworkServerException;

/** A Server and a Responder on a loopback port, as teststuff.App joins them. */
class MessagingTest {

	/**
	 * Polls every 10 ms for up to ten seconds and fails the test on time-out, since the network
	 * results appear on other threads.
	 */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}

	/**
	 * Reads the next message and checks its name and type name before the caller parses its
	 * content.
	 */
	static Message read(Responder responder, String name, String type) throws Exception {
		Message message = responder.readMessage();
		assertEquals(name, message.name);
		assertEquals(type, message.getDataType());
		return message;
	}

	Server server;
	Responder client, remote;

	static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the probe socket is closed before returning so
		// the Server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** a Server on a free loopback port, a client Responder and the one the Server makes for it */
	void connect() throws Exception {
		int port = freePort();
		server = new Server(port);
		AtomicReference<Responder> accepted = new AtomicReference<>();
		Thread accepting = new Thread(() -> {
			try {
				accepted.set(server.onEstablishConnection());
			} catch (Exception er) {
				throw new RuntimeException(er);
			}
		});
		accepting.start();
		// The client connects only once the accepting thread has reached the WAITING state inside
		// onEstablishConnection.
		await(() -> accepting.getState() == Thread.State.WAITING);
		client = new Responder("127.0.0.1", port);
		// A bounded join: if the accept never returns, remote stays null and the test fails later
		// instead of hanging.
		accepting.join(5000);
		remote = accepted.get();
	}

	@Test
	void everyKindOfSendArrivesInOrderAndCloseDisconnects() throws Exception {
		connect();
		remote.sendMessage("reply", "back");
		assertEquals("back", read(client, "reply", "String").parseString());
		// the reply comes first: its acknowledgement then goes out before the sends, so none is left unanswered when the client closes
		client.sendMessage("text", "héllo \uD83D\uDC74");
		client.sendInteger("int", -42);
		client.sendLong("long", (1L << 40) + 7);
		client.sendIntArray("ints", new int[] {3, -1, 70000});
		client.sendStringArray("strings", new String[] {"a", "bc"});
		client.sendRaw("raw", new byte[] {9, 8, 7}, "Raw");

		// Messages are read in send order, and each check pairs a send method with the type name
		// the receiver reports, such as sendIntArray with IntArray.
		assertEquals("héllo \uD83D\uDC74", read(remote, "text", "String").parseString());
		assertEquals(-42, read(remote, "int", "Integer").parseInt());
		assertEquals((1L << 40) + 7, read(remote, "long", "Long").parseLong());
		assertArrayEquals(new int[] {3, -1, 70000}, read(remote, "ints", "IntArray").parseIntArray());
		assertArrayEquals(new String[] {"a", "bc"}, read(remote, "strings", "StringArray").parseStringArray());
		assertArrayEquals(new byte[] {9, 8, 7}, read(remote, "raw", "Raw").content);

		// The server lists one Responder while the client is open; after the client closes, its
		// removal comes later and so is awaited.
		assertEquals(1, server.getConnectedResponders().length);
		client.close();
		await(() -> server.getConnectedResponders().length == 0);
		server.closeConnection();
	}

	@Test
	void messagesQueuedBeforeThePeerDiedAreHandedOnThenTheFailure() throws Exception {
		connect();
		for (int i = 0; i < 3; i++) client.sendInteger("n", i);
		// Waits until all three messages sit in the remote side's buffer, so they arrived before
		// the peer dies.
		await(() -> remote.getBufferSize() == 3);
		// A linger time of zero makes the close reset the connection at once instead of shutting
		// it down normally.
		client.getSocket().setSoLinger(true, 0);
		client.getSocket().close(); // the peer dies without a goodbye
		remote.sendMessage("late", "unheard"); // the write that finds the connection dead
		await(() -> server.getConnectedResponders().length == 0);
		// The buffered messages still come out in their order after the failure is noticed, and
		// only then does a send throw.
		for (int i = 0; i < 3; i++) assertEquals(i, read(remote, "n", "Integer").parseInt());
		assertThrows(NetworkServerException.class, () -> remote.sendMessage("later", "refused"));
		server.closeConnection();
	}

	@Test
	void connectingWhereNothingListensThrows() throws Exception {
		int port = freePort();
		// Nothing listens on the just-freed port, so the constructor fails with an IOException.
		assertThrows(IOException.class, () -> new Responder("127.0.0.1", port));
	}

	@Test
	void clientsThatConnectBeforeTheServerAcceptsEachGetAResponder() throws Exception {
		int port = freePort();
		server = new Server(port);
		Responder first = new Responder("127.0.0.1", port), second = new Responder("127.0.0.1", port);
		Thread.sleep(200); // both are in before the server asks
		Responder[] accepted = new Responder[2];
		Thread accepting = new Thread(() -> {
			try {
				// Two accepts in a row; the first Responder returned is expected to belong to the
				// first client, as the reads below check.
				for (int i = 0; i < 2; i++) accepted[i] = server.onEstablishConnection();
			} catch (Exception er) {
				throw new RuntimeException(er);
			}
		});
		accepting.start();
		accepting.join(5000);
		assertEquals(2, server.getConnectedResponders().length);
		first.sendInteger("from", 1);
		second.sendInteger("from", 2);
		assertEquals(1, read(accepted[0], "from", "Integer").parseInt());
		assertEquals(2, read(accepted[1], "from", "Integer").parseInt());
		server.closeConnection();
	}

	@Test
	void aPeerThatDiesInTheMiddleOfAMessageIsAFailureNotAMessage() throws Exception {
		int port = freePort();
		server = new Server(port);
		Thread accepting = new Thread(() -> {
			try {
				remote = server.onEstablishConnection();
			} catch (Exception er) {
				throw new RuntimeException(er);
			}
		});
		accepting.start();
		await(() -> accepting.getState() == Thread.State.WAITING);
		// Closing the raw socket after the partial write leaves the server with a stream that ends
		// in the middle of a message.
		try (Socket peer = new Socket("127.0.0.1", port)) {
			accepting.join(5000);
			// Builds a whole message package by hand, named "n", of type Raw, with ten zero bytes
			// of content, using the same Base256 helpers as the Responder side.
			byte[] whole = new MessagePackage(Base256.intToBase256Array(1, 4), Base256.intToBase256Array(10, 5), Base256.longToBase256Array(7, 6),
					Base256.encodeString("n"), (byte) TypeId.getIndexFromValue("Raw"), new byte[10]).translatePackageIntoBytes();
			OutputStream out = peer.getOutputStream();
			out.write(whole, 0, whole.length - 4); // the last four bytes of the content never come
			out.flush();
		}
		// The cut message must end in an exception, not come out as a message with short content.
		assertThrows(NetworkServerException.class, () -> remote.readMessage());
		server.closeConnection();
	}
}
