/*
 * Encodes six strings into one byte array with Base256.encodeStringArray and prints what
 * Base256.base256ArrayToInt returns when given that whole array.
 */
package teststuff;

import java.io.UnsupportedEncodingException;

import network.Base256;
import network.exceptions.AllocationException;
import network.exceptions.InvalidArrayException;

public class Test {
    public static void main(String[] args) throws UnsupportedEncodingException, AllocationException, InvalidArrayException {
        byte[] e = Base256.encodeStringArray(new String[]{"Hello World","So I have hard you found","Somebody else","If at first I thought it was a lie","I took all my things that make sounds","Or the rest I live without"});
        System.out.print(Base256.base256ArrayToInt(e));
    }
}
