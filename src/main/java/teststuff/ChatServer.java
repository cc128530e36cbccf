/*
 * Runs a chat server on port 34000 together with a console client in the same process. Each
 * accepted connection gets its own thread that records the client in connectedUsers, takes a
 * "ClientName" message as its display name and relays "Message" texts, with a per-client rate
 * limit, to every responder the server reports as connected. The console thread connects to a
 * typed address and prints incoming "message" texts from a reader thread. It sends a username,
 * then either sends typed lines or, on ";kick", disconnects a listed client whose address matches.
 * Every access to connectedUsers synchronizes on the list itself.
 */
package teststuff;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Scanner;

import network.ConsoleScript;
import network.Message;
import network.Responder;
import network.Server;
import network.exceptions.NetworkServerException;

public class ChatServer {
    /**
     * Shared by the accept handlers and the console kick command, with the newest clients at the
     * front. It is used only for kicking; broadcasts go through the server's own list.
     */
    public static LinkedList<Responder> connectedUsers = new LinkedList<Responder>();

    public static void main(String[] args) throws IOException, InterruptedException {
        ConsoleScript.enableMessages = true;
        Server server = new Server(34000);

        new Thread() {
            public void run() {
                Scanner input = new Scanner(System.in);
                System.out.println("What is the ip?");
                String ip = input.nextLine();
                try {
                    Responder connection = new Responder(ip, 34000, 1000);
                    new Thread() {
                        public void run() {
                            while (true) {
                                try {
                                    Message msg = connection.readMessage();
                                    // Only "message" texts are printed; other names are read and
                                    // dropped, and errors are printed while the loop keeps
                                    // reading.
                                    switch (msg.name) {
                                        case "message":
                                            System.out.println(msg.parseString());
                                            break;
                                    }
                                } catch (InterruptedException | NetworkServerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    System.out.println("Welcome! Input a Username!");
                    connection.sendMessage("ClientName", input.nextLine());
                    while (true) {
                        String possibleCommand = input.nextLine();
                        // matches requires the whole line to equal ";kick".
                        if (possibleCommand.matches(";kick")) {
                            System.out.println("Welcome! Input a Username!");
                            // The line read here is used as a regular expression against each
                            // client's remote address text.
                            String ipBase = input.nextLine();
                            synchronized (connectedUsers) {
                                // Only the first match is kicked, which is the most recently
                                // connected matching client because new clients are added at the
                                // front. A failed notice is reported, but the client is still
                                // removed and closed.
                                for (int i = 0; i < connectedUsers.size(); i++) {
                                    if (connectedUsers.get(i).getRemoteIpAddress().toString().matches(ipBase)) {
                                        try {
                                            connectedUsers.get(i).sendMessage("message", "You've been kicked for degenerative behaviour.");
                                        }catch(Exception er){
                                            System.out.println(connectedUsers.get(i).getRemoteIpAddress() + "(fail) failed to send message. Exception: " + er.toString());
                                        }
                                        connectedUsers.remove(i).close();
                                        break;
                                    }
                                }
                            }
                        } else {
                            connection.sendMessage("Message", possibleCommand);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        while (true) {
            Responder client = server.onEstablishConnection();
            new Thread() {
                public void run() {
                    try {
                        String name = "Unknown";
                        synchronized (connectedUsers) {
                            connectedUsers.addFirst(client);
                        }
                        // spamBot counts messages in the current burst, and timeout holds the time
                        // of the previous message.
                        int spamBot = 0;
                        long timeout = System.currentTimeMillis();
                        while (true) {
                            Thread.sleep(10);
                            Message msg = client.readMessage();
                            switch (msg.name) {
                                case "ClientName":
                                    name = msg.parseString();
                                    // A name change is announced to every responder the server
                                    // lists as connected.
                                    for (Responder users : server.getConnectedResponders()) {
                                        users.sendMessage("message", name + " joined the server");
                                    }
                                    System.out.println(client.getRemoteIpAddress() + " Joined With the Name; " + msg.parseString());
                                    break;
                                case "Message":
                                    spamBot++;
                                    // A gap of more than ten seconds since the previous message
                                    // starts a new burst: a message after 12 s of silence counts
                                    // as 0 and is relayed. With shorter gaps the counter only
                                    // grows, so messages 1 to 10 are relayed and the 11th is
                                    // refused.
                                    if (System.currentTimeMillis() - timeout > 10000) {
                                        spamBot = 0;
                                    }
                                    if (spamBot <= 10) {
                                        for (Responder users : server.getConnectedResponders()) {
                                            users.sendMessage("message",name + " said; " + msg.parseString());
                                        }
                                        System.out.println(client.getRemoteIpAddress() + "(" + client.getPing() + " ms) said \"" + msg.parseString() + "\"");
                                    } else {
                                        client.sendMessage("message", "Stop Spamming you Sub-Human!");
                                        // The console notice fires once, when the counter reaches
                                        // 101.
                                        if (spamBot == 101) {
                                            System.out.println(client.getRemoteIpAddress() + " is spamming. wanna do something about it?");
                                        }
                                    }
                                    // Updated after every message, refused ones too, so spam that
                                    // keeps its gaps under ten seconds never resets the counter.
                                    timeout = System.currentTimeMillis();
                                    break;
                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                        // Any exception ends this handler's loop and drops the client from the
                        // list; removing a client that was already kicked leaves the list
                        // unchanged.
                        synchronized (connectedUsers) {
                            connectedUsers.remove(client);
                        }
                    }
                }
            }.start();
        }
    }

}
