/*
 * Exercises the network package. main runs only main2, which round-trips one negative int through
 * Base256. main3 is a loopback test in which a client thread sends string-array messages to a
 * local Server, and the main thread waits for them to queue, then drains and prints them.
 */
import network.Base256;
import network.ConsoleScript;
import network.Message;
import network.Responder;
import network.Server;

public class Test {
    public static void main(String[] args) throws Exception {
        main2(new String[] {});
    }
    public static void main2(String[] args) {
        // For -12412512 the sign byte is 1. The magnitude's base-256 digits 96, 102 and 189 are
        // stored less 128, as -32, -26 and 61. Decoding then gives 96 + 102*256 + 189*65536 =
        // 12412512, which is negated.
        System.out.println(Base256.base256ArrayToInt(Base256.intToBase256Array(-12412512)));
    }
    public static void main3(String[] args) throws Exception {
        final int port = 25000;
        Server testServer = new Server(port);
        ConsoleScript.enableMessages = false;
        Thread thread = new Thread() {
            @Override public void run() {
                System.out.println("new thread");
                try {
                    // The client connects to the same port and sends 1000 copies of one string
                    // array before closing.
                    Responder connection = new Responder("127.0.0.1",port);
                    for (int i = 0; i < 1000; i++) {
                        sleep(0);
                        connection.sendStringArray("Message", new String[] { "Hello world", "Good day!" , "Good bye" , "Go to hell" , "Fuck" , "Test text",  "Lorem ipsum qia dorem", "nihao", "Jordan Example", "myasswordisreallyhuge9283623y2k3." , "Hello world", "Good //day!" , "Good bye" , "Go to hell" , "Fuck" , "Test text",  "Lorem ipsum qia dorem", "nihao", "Jordan Example", "myasswordisreallyhuge9283623y2k3." , "Hello world", "Good day!" , "Good bye" , "Go to hell" , "Fuck" , "Test //text",  "Lorem ipsum qia dorem", "nihao", "Jordan Example", "myasswordisreallyhuge9283623y2k3."});
                    }
                    connection.close();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        };
        thread.start();
        Responder responder = testServer.onEstablishConnection();
        System.out.println("Something connected...");
        // Polls every 500 ms until exactly 1000 messages are queued. i is never incremented, so it
        // always prints as 0.
        for (int i = 0; responder.getBufferSize() != 1000; ) {
            Thread.sleep(500);
            System.out.println("Got requests " + i + ". Queue Size: " + responder.getBufferSize() + ". Ping: " + responder.getPing());
        }
        // Drains the queue one message every 5 ms, parsing each as a string array.
        for (int i = 0; responder.getBufferSize() != 0; i++) {
            Thread.sleep(5);
            Message message = responder.readMessage();
            String[] output = message.parseStringArray();
            System.out.println("Got requests " + i + ". ByteSize: " + message.size + ". Queue Size: " + responder.getBufferSize() + ". Output: ");
            for (String value : output) {
                System.out.print(value + ", ");
            }
            System.out.println();
        }

    }
}
