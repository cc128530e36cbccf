/*
 * Wraps one TCP connection in a framed message protocol run by two background threads. The
 * constructor connects, or takes a socket the server accepted, and initialize starts a loop thread
 * and a pinger thread. The loop thread reads one-byte control codes, decodes framed messages into
 * messageReadQueue, and sends queued MessagePackages one at a time, waiting for the remote's
 * acknowledgement before sending the next. The pinger thread writes a ping byte every second.
 * Application threads queue data with the send methods and take messages with readMessage or
 * onMessage, which block on this object's monitor until the loop thread calls notifyAll.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import network.exceptions.IntegrityCheckException;
import network.exceptions.NetworkServerException;

public class Responder {

	// The responder's name tag. Defaults to the remote ip address.
	public String nameTag = "";

	// This determines when to stop sending messages.
	private boolean isClosing = false;

	// Reference to the connected socket.
	private Socket connectedSocket;

	// Reference to the socket's input stream.
	private InputStream is;

	/**
	 * Round-trip time in milliseconds of the last answered ping, at least 1 once a pong has
	 * arrived and 0 before that.
	 */
	private int ping = 0;

	// Reference to the socket's output stream.
	private OutputStream os;

	/**
	 * Last message decoded by the loop thread, which onMessage returns; the same object is also
	 * queued in messageReadQueue.
	 */
	private Message newMessage;

	/**
	 * False from sending a message until the remote acknowledges it; close defers while a send is
	 * unacknowledged.
	 */
	private boolean inactive = true;

	/**
	 * Lets the anonymous thread classes lock and notify this responder.
	 */
	private Responder self = this;

	/**
	 * True from a ping being written until its pong arrives; while true, the start time of the
	 * first unanswered ping is kept.
	 */
	private boolean isPinging = false;

	// When enabled, the loop sleeps for an adaptive interval
	// instead of the fixed check-in time.
	private boolean setting_EnableEfficientEvents = true;

	// How often does it check the local stack for new messages.
	// Only applicable when EfficientEvents is off.
	private int setting_RequestCheckInTime = 10;

	/**
	 * Set by the loop thread when it stops; once set, the send methods and waiting readers throw
	 * it.
	 */
	private NetworkServerException failure;

	private long initiatedTimePing = System.currentTimeMillis();

	// Sub-structure for storing incoming message requests.
	private LinkedList<Message> messageReadQueue = new LinkedList<Message>();

	// Sub-structure for storing outgoing requests.
	private ConcurrentLinkedQueue<MessagePackage> messageSendQueue = new ConcurrentLinkedQueue<MessagePackage>();

	/**
	 * Set by Server for accepted connections so closeEvent can remove this responder from the
	 * server's list; null for responders that connected out.
	 */
	Server serverCreationSite = null;

	@SuppressWarnings("resource")
	public Responder(String address, int port, int timeout) throws IOException {

		// timeout is the connect timeout in milliseconds passed to Socket.connect.
		InetSocketAddress hostIP = new InetSocketAddress(address, port);

		try {

			ConsoleScript.print("Binding to the host \"" + address + ":" + port + "\"");

			connectedSocket = new Socket();
			connectedSocket.connect(hostIP, timeout);

			this.initialize();

			ConsoleScript.print("Successfully binded to the host \"" + address + ":" + port + "\"");

		} catch (Exception er) {
			er.printStackTrace();
			// Rethrown so construction fails and no half-connected responder is returned.
			throw er;
		}

	}

	public Responder(String address, int port) throws IOException {
		// Connect timeout defaults to 1000 ms.
		this(address, port, 1000);
	}

	public Responder(String address) throws IOException {
		// Port defaults to 38490.
		this(address, 38490, 1000);
	}

	private void initialize() throws IOException
	{

		// Give the responder a name tag equal to the remote IP address
		this.nameTag = connectedSocket.getRemoteSocketAddress().toString();

		is = connectedSocket.getInputStream();
		os = connectedSocket.getOutputStream();

		// Loop thread: each pass reads at most one control byte, then either sends one queued
		// message or sleeps, then adjusts the sleep.
		new Thread()
		{
			public void run()
			{
				try
				{

					// Adaptive sleep in ms, starting at 50; incoming bytes and queued sends shrink
					// it, so a busy connection polls faster.
					int timeoutSleep = 50;
					// True when the previous sent message has been acknowledged, or when nothing
					// has been sent yet.
					boolean ready = true;
					// Counts sends made without an acknowledgement; the third such send fails the
					// connection.
					int timeout = 0;
					// Time of the last send or keep-alive byte; the 10 s forced-send window is
					// measured from here.
					long timeoutReady = System.currentTimeMillis();

					new Thread() {
						public void run() {

							try {

								// Pings the remote every second

								while (!connectedSocket.isClosed()) {

									// Only the first ping of an unanswered run sets the start
									// time.
									if (!isPinging)
										initiatedTimePing = System.currentTimeMillis();
									isPinging = true;

									// Control byte 2 asks the remote to answer with 3.
									os.write(2);

									Thread.sleep(1000);

								}

							} catch (Exception er) {
								ConsoleScript.error(er);
							}

						}
					}.start();

					while( !connectedSocket.isClosed() )
					{

						// Checking available() keeps read() from blocking, so the send side keeps
						// running when nothing arrives.
						if( is.available() != 0 )
						{

							int rawRequestType = is.read();

							switch (rawRequestType)
							{

								// Retrieve message from remote server
								case 0:

									// Byte 0 begins a framed message; after decoding it is queued
									// under the monitor, waiters are woken, and byte 1 tells the
									// remote's sender it may continue.
									ConsoleScript.print("Recieved a message. Initializing interpration.");

									newMessage = interpretMessage();

									synchronized( self )
									{
										messageReadQueue.add( newMessage );
										self.notifyAll();
									}

									os.write(1);

									break;

								case 1:

									ConsoleScript.print("Recieved respond that data has been transfered! Doing next task.");

									// The remote acknowledged the last message, so the next queued
									// one may be sent.
									ready = true;
									inactive = true;

									break;

								case 2:

									// Request for ping back.
									os.write(3);

									break;

								case 3:

									// Pong ping back from remote.
									isPinging = false;
									// Example: ping sent at 1000, pong read at 1080 while
									// timeoutSleep is 30 gives 80 - 30 = 50 ms; the subtraction
									// removes part of this loop's own polling delay, and the max
									// keeps the result at least 1.
									ping = Math.max((int)(System.currentTimeMillis() - initiatedTimePing) - timeoutSleep, 1);

									break;

								case 4:

									// Byte 4 arrives about once a second while the remote
									// downloads a long body; restarting the timer keeps this side
									// from forcing the next send.
									timeoutReady = System.currentTimeMillis();

									ConsoleScript.print("Recieved respond that data is been transfered and nothing is wrong!");

									break;

								case 5:

									ConsoleScript.print("Recieved respond that remote socket is closing!");

									// close may only set isClosing if work is pending; the loop
									// then retries close when idle.
									close();

									break;

							}

							// Each received byte quarters the sleep, e.g. 50 becomes 12.
							timeoutSleep /= 4;

						}

						// A queued message goes out only after the previous one was acknowledged,
						// or after 10 s with neither acknowledgement nor keep-alive.
						if( messageSendQueue.size() != 0 && (
								ready ||
								(System.currentTimeMillis() - timeoutReady) > 10000
								) )
						{

							if( !ready )
							{
								timeout++;
								ConsoleScript.warn(connectedSocket.getRemoteSocketAddress() + " failed to respond whether data has been successfully retrieved. Presumed network failure? Going forth...");
							}

							// On the third forced send, record the failure, wake readers so they
							// throw it, and leave the loop through the catch below.
							if( timeout >= 3)
							{
								failure = new IntegrityCheckException("Remote device failed to report back 3 times. Assuming dead remote.");
								synchronized( self )
								{
									self.notifyAll();
								}
								throw failure;
							}

							inactive = false;
							ready = false;
							timeoutReady = System.currentTimeMillis();

							MessagePackage mPackage = messageSendQueue.remove();
							// translatePackageIntoBytes supplies the whole frame that
							// interpretMessage on the remote reads.
							os.write( mPackage.translatePackageIntoBytes() );

							// Shorten the sleep while more messages are queued.
							if( messageSendQueue.size() != 0 )
								timeoutSleep /= 2;

						}
						else
						{

							// A deferred close is retried here once nothing is left to send.
							if( isClosing )
								close();

							if( setting_EnableEfficientEvents )
								Thread.sleep( Math.max(timeoutSleep, 0) );
							else
								Thread.sleep( setting_RequestCheckInTime );

						}

						// While a pong is awaited, the sleep stays at most 10 ms so the pong is
						// read promptly; otherwise it creeps back toward 50 by 1 per pass.
						if( isPinging )
							timeoutSleep = Math.min(timeoutSleep, 10);
						else
						{
							if( timeoutSleep < 50 )
								timeoutSleep++;
						}

					}

				}
				catch( Exception er )
				{

					// Any exception ends the loop, including the forced-send failure and EOF in
					// the middle of a message.
					ConsoleScript.error( er );

					// Record the failure and wake any waiting readers
					// so they see it.
					failure = new NetworkServerException("Thread handling remote responses has died.\n" +
							"Exception: " + er.getMessage());
					synchronized( self )
					{
						self.notifyAll();
					}

					try {
						// closeEvent removes this responder from the server and closes the socket,
						// which also ends the pinger thread's loop.
						closeEvent();
					} catch (IOException e) {
						ConsoleScript.error(e);
					}

				}
			}
		}.start();

	}

	// For server use only
	protected Responder(Socket socket) throws IOException {

		// The socket is already connected, so only the streams and threads are set up.
		connectedSocket = socket;

		this.initialize();

		ConsoleScript.print("Created Responder for the remote connector \"" + socket.getRemoteSocketAddress() + "\"");

	}

	private void closeEvent() throws IOException
	{

		// Cleanup the stacks and stuff
		if( serverCreationSite != null )
			serverCreationSite.eventDisconnection( self );

		// Closing the socket ends the while condition of both threads.
		connectedSocket.close();

	}

	public int getPing()
	{
		return ping;
	}

	public void setCheckInTime(int time)
	{
		// Milliseconds the loop sleeps per idle pass when efficient events are off.
		setting_RequestCheckInTime = time;
	}

	public void setEfficientEvents( boolean state )
	{
		setting_EnableEfficientEvents = state;
	}

	public Socket getSocket()
	{
		return connectedSocket;
	}

	private long timeoutSinceAwake = System.currentTimeMillis();

	// Returns true if it has let it know
	private boolean awakeLetKnow() throws IOException
	{
		// Throttles keep-alives to one byte 4 per 1000 ms during a body download; the remote's
		// loop restarts its send timer when it reads it.
		if( ( System.currentTimeMillis() - timeoutSinceAwake ) > 1000)
		{
			timeoutSinceAwake = System.currentTimeMillis();

			os.write(4);

			return true;
		}
		else
			return false;
	}

	/**
	 * Starts at 1 and is incremented per decoded message; it appears only in log lines.
	 */
	int grabbedRequests = 1;

	// Reads the next byte of a message; the remote closing in the middle of one is a failure, not data.
	private byte readByte() throws IOException
	{
		int data = is.read();

		if( data == -1 )
			throw new EOFException("Remote closed the connection in the middle of a message.");

		// The cast keeps the low 8 bits, so 200 becomes -56; the stored bits are unchanged.
		return (byte)data;
	}

	// Interprets and retrieve whatever type of data when it is the first int type of message.
	private Message interpretMessage() throws IOException, IntegrityCheckException
	{

		int index = grabbedRequests++;

		ConsoleScript.print("(RECIEVE=>" + index + ") Interpreting Identifier and name...");

		byte[] id, nameLength, contentLength;
		id = Base256.createByteArray( 6 );
		nameLength = Base256.createByteArray( 4 );
		contentLength = Base256.createByteArray( 5 );

		// Frame after the 0 byte: 6-byte id, 4-byte name length, name, 5-byte content length, 1
		// type byte, then content; the id is read but not kept.
		for( int i = 0; i < 6; i++)
			id[i] = readByte();

		for( int i = 0; i < 4; i++)
			nameLength[i] = readByte();

		int _nameLength = Base256.base256ArrayToInt(nameLength);

		if( _nameLength < 0 )
			throw new IntegrityCheckException("Remote declared a negative name length: " + _nameLength);

		// Grows with the bytes that arrive, not with the length that the remote declared.
		ByteArrayOutputStream name = new ByteArrayOutputStream();

		for( int i = 0; i < _nameLength; i++)
			name.write( readByte() );

		String _name = Base256.decodeString( name.toByteArray() );

		ConsoleScript.print("(RECIEVE=>" + index + ") Interpreting body size and headers... " + " Message Detail(" + _name + ").");

		String byteLength = "";

		for( int i = 0; i < 5; i++)
		{
			byte data = readByte();
			contentLength[i] = data;

			// byteLength is only for the log, listing the five length bytes as signed values.
			byteLength += data + " ";
		}

		int type = readByte();
		// The type byte indexes TypeId.referenceArray.
		String _type = TypeId.getValueFromIndex(type);

		int _contentLength = Base256.base256ArrayToInt(contentLength);

		if( _contentLength < 0 )
			throw new IntegrityCheckException("Remote declared a negative content length: " + _contentLength);

		ConsoleScript.print("(RECIEVE=>" + index + ") Downloading body... Message Detail(" + _name + "). ByteLength: " + byteLength + ". Length: " + _contentLength + ". Type: " + _type);

		// Grows with the bytes that arrive, not with the length that the remote declared.
		ByteArrayOutputStream content = new ByteArrayOutputStream();

		for( int i = 0; i < _contentLength; i++)
		{

			content.write( readByte() );

			// Checked after every byte, so a long body keeps the remote's timer alive.
			if( awakeLetKnow() )
				ConsoleScript.print("(RECIEVE=>" + index + ") Downloading body... DownloadSize: " + i + " bytes. Completion: " + (int)(((double)i / _contentLength) * 100) + "%");

		}

		// content holds exactly _contentLength bytes, since an earlier EOF throws from readByte.
		Message result = new Message( _name, _type, content.toByteArray() );

		if( _type == "String" )
			if (ConsoleScript.enableMessages) {

				try {

					String _result = result.parseString();

					// The log shows at most the first 15 characters plus "...".
					if( _result.length() > 15 )
						_result = _result.substring(0, 15) + "...";

					ConsoleScript.print("(RECIEVE=>" + index + ") Interpreted! Message Detail(" + _name + "). InterpretedString: \"" + _result + "\". ByteLength: " + byteLength + ". Length: " + _contentLength + ". Type: " + _type);

				} catch (Exception er) {

					ConsoleScript.error( er );

				}
			}

		return result;

	}

	// Reads the message queue one by one
	public synchronized Message readMessage() throws InterruptedException, NetworkServerException
	{

		// A wakeup with no message and no failure (spurious, or another reader took it) waits again.
		if( messageReadQueue.isEmpty() )
			do wait(); while( messageReadQueue.isEmpty() && failure == null );

		// Messages already queued are still returned after a failure; the failure is thrown only
		// once the queue is empty.
		if( failure != null && messageReadQueue.isEmpty() )
			throw failure;
		else
			return messageReadQueue.remove();

	}

	public synchronized SocketAddress getRemoteIpAddress()
	{
		return connectedSocket.getRemoteSocketAddress();
	}

	public synchronized int getBufferSize()
	{
		return messageReadQueue.size();
	}

	// Like a double sided event, wait until reads anything.
	public synchronized Message onMessage() throws InterruptedException, NetworkServerException
	{

		// Waits for the next notifyAll from the loop thread, which also fires on failure; the
		// returned newMessage also stays in the read queue.
		wait();

		if( failure != null )
			throw failure;
		else
			return newMessage;

	}

	/**
	 * Builds a MessagePackage and queues it; the loop thread sends it later, so returning does not
	 * mean it was delivered.
	 */
	public void sendRaw( String name, byte[] content, String type ) throws IOException, NetworkServerException
	{

		if( failure != null )
			throw failure;

		byte[] encodedName = Base256.encodeString( name );
		// The name length takes 4 bytes and the content length 5, matching what interpretMessage
		// reads.
		byte[] nameLength = Base256.intToBase256Array(encodedName.length, 4);
		byte[] contentlength = Base256.intToBase256Array(content.length, 5);
		// A random id below 1,000,000,000, packed into 6 bytes.
		byte[] id = Base256.longToBase256Array((long) (Math.random() * 1000000000), 6);
		byte _type = (byte)TypeId.getIndexFromValue(type);

		String byteLength = "";

		for( int value : contentlength )
			byteLength += value + " ";

		String newContent = "";
		for( int i = 0; i < content.length; i++ )
			newContent += content[i] + " ";

		ConsoleScript.print("(SENT=>) Message Detail([" + newContent + "]). ByteLength: " + byteLength + ". Length: " + content.length + ". Type: " + TypeId.getValueFromIndex( _type ) );

		MessagePackage mPackage = new MessagePackage( nameLength, contentlength, id, encodedName, _type, content );

		messageSendQueue.add( mPackage );

	}

	// Send integer
	public void sendInteger( String name, int content ) throws IOException, NetworkServerException
	{

		// Each typed sender encodes its value and passes a type name from TypeId to sendRaw.
		sendRaw(name, Base256.intToBase256Array(content), "Integer");

	}

	// Sends a long type data
	public void sendLong( String name, long content ) throws IOException, NetworkServerException
	{

		sendRaw(name, Base256.longToBase256Array(content), "Long");

	}

	// Send an array of integers.
	public void sendIntArray( String name, int[] content ) throws IOException, NetworkServerException
	{

		sendRaw(name, Base256.encodeIntArray(content), "IntArray");

	}

	// Send an array of strings
	public void sendStringArray( String name, String[] content ) throws IOException, NetworkServerException, UnsupportedEncodingException
	{

		sendRaw(name, Base256.encodeStringArray(content), "StringArray");

	}

	// Sends a string
	public void sendMessage( String name, String content ) throws IOException, NetworkServerException
	{

		// Uses the same framing as sendRaw for a String body; the log shows the character count,
		// not the encoded byte count.
		if( failure != null )
			throw failure;

		byte[] encodedString = Base256.encodeString(content);
		byte[] encodedName = Base256.encodeString(name);
		byte[] nameLength = Base256.intToBase256Array(encodedName.length, 4);
		byte[] contentlength = Base256.intToBase256Array(encodedString.length, 5);
		byte[] id = Base256.longToBase256Array((long) (Math.random() * 1000000000), 6);
		byte type = (byte)TypeId.getIndexFromValue("String");

		String byteLength = "";

		for( int value : contentlength )
			byteLength += value + " ";

		String newContent = content;
		if( newContent.length() > 15 )
			newContent = newContent.substring(0, 15) + "...";

		ConsoleScript.print("(SENT=>) Message Detail(\"" + newContent + "\"). ByteLength: " + byteLength + ". Length: " + content.length() + ". Type: " + TypeId.getValueFromIndex( type ) );

		MessagePackage mPackage = new MessagePackage( nameLength, contentlength, id, encodedName, type, encodedString );

		messageSendQueue.add( mPackage );

	}

	// Polite shutdown of the socket
	public void close() throws IOException
	{

		// Closes at once only when nothing is queued, nothing is unread and no send awaits
		// acknowledgement; otherwise it sets isClosing for the loop thread.
		if( connectedSocket.isClosed() )
			return;
		else if( !messageSendQueue.isEmpty() || is.available() != 0 || !inactive )
			isClosing = true;
		else
		{

			ConsoleScript.print("Closed the connection");

			// Byte 5 tells the remote to close its side.
			os.write(5);

			os.flush();
			os.close();
			is.close();

			closeEvent();

		}

	}

}
