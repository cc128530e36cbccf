package network;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Stack;

/**
 * An accept thread collects sockets; onEstablishConnection turns them into responders, earliest
 * first.
 */
public class Server {

	// Handles all incoming connection sockets
	// And give it to the application to handle them
	private Stack<Socket> connectedSockets = new Stack<Socket>();
	// Responders created for accepted connections
	private Stack<Responder> connectedResponders = new Stack<Responder>();

	private ServerSocket serverSocket;

	/**
	 * Locked by the accept thread so its notify reaches onEstablishConnection.
	 */
	private Server self = this;

	public Server( int port ) throws IOException
	{

		ConsoleScript.print("Binding to port \"" + port + "\"!");

		// Bind the server socket
		serverSocket = new ServerSocket( port );

		ConsoleScript.print("Binded to port \"" + port + "\" and listening for any connections!");

		// Run the parallel socket listener
		new Thread()
		{
			public void run()
			{

				try {

					while( true )
					{
						Socket socket = serverSocket.accept();

						connectedSockets.push( socket );

						synchronized (self) {
							self.notifyAll();
						}

						ConsoleScript.print("Remote connector from \"" + socket.getRemoteSocketAddress() + "\" has connected to local server");
					}

				} catch( Exception er ) {
					ConsoleScript.error( er );
				}

			}
		}.start();

	}

	/**
	 * Called by a responder when it closes.
	 */
	protected void eventDisconnection( Responder connection )
	{

		ConsoleScript.print("" + connection.getRemoteIpAddress().toString() + " disconnected from server. Cleaning up...");

		connectedResponders.remove( connection );

	}

	// Like a event where it will wait for the program to accept the connection
	public synchronized Responder onEstablishConnection() throws InterruptedException, IOException
	{

		ConsoleScript.print("Waiting for connection...");

		// Loops because a wakeup does not guarantee a socket.
		while( connectedSockets.isEmpty() )
			wait();

		ConsoleScript.print("Establishing Responder...");

		// Take the earliest socket still waiting and turn it into a responder
		Socket newSocket = connectedSockets.remove( 0 );

		Responder responder = new Responder( newSocket );
		responder.serverCreationSite = self;

		connectedResponders.addElement( responder );

		return responder;

	}

	/**
	 * Returns a copy; later changes to the list do not affect it.
	 */
	public Responder[] getConnectedResponders()
	{

		Responder[] responders = new Responder[ connectedResponders.size() ];
		connectedResponders.toArray( responders );

		return responders;

	}

	/**
	 * Makes accept throw, which ends the accept thread after logging.
	 */
	public void closeConnection() throws IOException
	{
		serverSocket.close();
	}

}
