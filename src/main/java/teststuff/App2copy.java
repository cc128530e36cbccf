/*
 * Prints the bytes of "abcdef", in the platform default charset, as Java array-literal source
 * text.
 */
package teststuff;

public class App2copy {
    public static void main(String[] args) throws Exception {
        String text = "abcdef";
        byte bytes[] = text.getBytes();
        System.out.print ("new String(new byte[]{");
        for (byte value : bytes) {
            System.out.print(value + ", ");
        }
        System.out.print("}");
    }
}
