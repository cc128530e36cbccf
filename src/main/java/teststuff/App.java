/*
 * Runs a client and a server in one process over the loopback address on port 25000 to push large
 * payloads through them. A background thread connects, sends ten messages named "Message" and
 * closes. The main thread accepts that connection, waits until all ten are queued in its buffer,
 * then drains the queue and prints a short prefix of each.
 */
package teststuff;

import network.Message;
import network.Responder;
import network.Server;

/**
 * Local test: a client thread sends large messages to a server in the same process.
 */
public class App {
    public static void main(String[] args) throws Exception {
        Server testServer = new Server(25000);
        Thread thread = new Thread() {
            @Override
            public void run() {
                System.out.println("new thread");
                try {
                    Responder connection = new Responder("127.0.0.1", 25000);
                    for (int i = 0; i < 10; i++) {
                        Thread.sleep(0);
                        String payload = "";
                        // Each of the 50000 passes appends four UTF-16 chars, so every payload is
                        // 200000 chars long.
                        for (int r = 0; r < 50000; r++) {
                            payload = payload + "\uD83D\uDC74\uD83D\uDC74";
                        }
                        connection.sendMessage("Message", payload);
                    }
                    Thread.sleep(100);
                    connection.close();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        };
        thread.start();
        int i = 0;
        Responder responder = testServer.onEstablishConnection();
        responder.setEfficientEvents(false);
        responder.setCheckInTime(10);
        System.out.println("Something connected...");
        // Polling for exactly 10 relies on the client sending ten messages, so reading starts only
        // once all of them are queued.
        while (responder.getBufferSize() != 10) {
            Thread.sleep(500);
        }
        while (responder.getBufferSize() != 0) {
            Thread.sleep(5);
            Message message = responder.readMessage();
            String output = message.parseString().substring(0, 15);
            output = output + "...";
            System.out.println("Got requests " + i++ + ". Queue Size: " + responder.getBufferSize() + ". Output: " + output);
        }
    }

}
