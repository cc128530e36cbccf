/*
 * Runs a two-way console chat test on port 38491. A background thread reads a target address from
 * the console, connects, prints the ping every four seconds from a further thread and sends each
 * typed line as a "Message". The main thread opens the server, accepts one connection and prints
 * each received message with the sender's address. Both client threads share one Scanner on
 * standard input, so the first line typed is the address and every later line is sent.
 */
package teststuff;

import java.util.Scanner;

import network.Message;
import network.Responder;
import network.Server;

public class App2 {
    public static void main(String[] args) throws Exception {
        Scanner scanner = new Scanner(System.in);
        Thread thread = new Thread() {
            @Override
            public void run() {
                System.out.println("new thread");
                try {
                    System.out.println("Connect to whom(Ip Address)?");
                    String ip = scanner.nextLine();
                    Responder connec = new Responder(ip, 38491);
                    new Thread() {
                        @Override
                        public void run() {
                            System.out.println("new thread");
                            while (true) {
                                try {
                                    System.out.println("Ping: " + connec.getPing() + "ms");
                                    Thread.sleep(4000);
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    while (true) {
                        connec.sendMessage("Message", scanner.nextLine());
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                    // The shared Scanner is closed only when the client side throws.
                    scanner.close();
                }
            }
        };
        thread.start();

        Server server = new Server(38491);
        Responder connection = server.onEstablishConnection();
        connection.setEfficientEvents(false);
        connection.setCheckInTime(1);
        while (true) {
            Message message = connection.readMessage();
            System.out.println(connection.getRemoteIpAddress() + " said " + message.parseString());
        }
    }
}
