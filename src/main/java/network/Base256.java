package network;

import java.io.UnsupportedEncodingException;

import network.exceptions.AllocationException;
import network.exceptions.InvalidArrayException;

/**
 * <p><b>Base256</b></p><p>Represents a collection of functions that converts numbers and strings into byte arrays represented in base256, and vice versa. The base256 mentioned here is an encoding scheme that takes the entire set from 00000000 to 11111111.</p>
 * 
 * @see {@link #createByteArray(int)}
 */
public class Base256 {
    
    /**
     * <p>Converts an integer into a base256 array.</p><p>The size of the resulting byte array is not fixed and varies based on the input.</p>
     * @param input The integer to be converted.
     * @return A byte array that represents a base256 encoding of the integer parameter.
     */
    public static byte[] intToBase256Array(int input) { 
        // With -1 the throwing branch is skipped, so this empty array is only a formal fallback.
        byte[] a = new byte[] { };
        try {
            a = intToBase256Array(input,-1);
        } catch (AllocationException er) {
            er.printStackTrace();
        }
        return a;
    }

    /**
     * <p>Converts a long into a base256 array.</p><p>The size of the resulting byte array is not fixed and varies based on the input.</p>
     * @param input The long to be converted.
     * @return A byte array that represents a base256 encoding of the long parameter.
     */
    public static byte[] longToBase256Array(long input) { 
        byte[] a = new byte[] { };
        try {
            a = longToBase256Array(input,-1);
        } catch (AllocationException er) {
            er.printStackTrace();
        }
        return a;
    }
    /**
     * <p>Converts an integer into a base256 array with a specified byte array size.</p><p>If the allocation size is -1, the array is initialized in a default size.</p>
     * @param input The integer to be converted.
     * @param allocationSize Sets the size of the resulting byte array. The integer <b>value</b> must not break the maximum value that the amount of bytes can hold in base256.
     * @return A byte array that represents a base256 encoding of the integer parameter.
     * @throws AllocationException when the provided default array size is not able to contain the input. If the provided value is not equal to -1
     */
    public static byte[] intToBase256Array(int input, int allocationSize) throws AllocationException { 
        int power = 0;
        // Zero counts as not positive and gets sign byte 1; it still decodes to 0.
        boolean positive = input > 0;
        double maximumValue = (long)(Math.pow(256,power)) * 255;
        // Widened to long first so Integer.MIN_VALUE has a representable magnitude, 2147483648.
        long positiveInput = Math.abs((long)input);
        // Finds the highest digit index. The bound is 255 * 256^power, so 300 gives power 1, and
        // 65300 gives power 2 with a top digit of zero.
        while (positiveInput > maximumValue) {
            power++;
            maximumValue = (long)(Math.pow(256,power)) * 255;
        }
        byte[] data;
        if (allocationSize == -1) {
            // One sign byte plus power + 1 digits.
            data = new byte[power + 2];
        } else {
            // A larger size pads with -128 digits, which decode as zero.
            if (allocationSize >= power + 2) {
                data = createByteArray(allocationSize);
            } else {
                throw new AllocationException("Unable to allocate a default size that cannot store the integer");
            }
        }
        if (positive) {
            data[0] = 0;
        } else {
            data[0] = 1;
        }
        for (int i = 0; i <= power; i++) {

            // Because all numbers in this system are encoded as 2's complement, but is performed a -128 subtraction, we will need to do a +128 addition on the parser. 
            // (b_{i+1}) = 
            // \frac{
            //  \left(x_{u}/256^{i}\right) 
            // \ ( 256^{i+1} )
            // }{256^{i}} - 128
            data[i + 1] = (byte)(positiveInput / (long)(Math.pow(256, i)) % (long)(Math.pow(256, i + 1)) - 128); 
        }
        return data;
    }
    /**
     * <p>Converts a long into a base256 array with a specified byte array size.</p><p>If the allocation size is -1, the array is initialized in a default size.</p>
     * @param input The long to be converted.
     * @param allocationSize Sets the size of the resulting byte array. The long <b>value</b> must not break the maximum value that the amount of bytes can hold in base256.
     * @return A byte array that represents a base256 encoding of the long parameter.
     * @throws AllocationException when the provided default array size is not able to contain the input. If the provided value is not equal to -1
     */
    public static byte[] longToBase256Array(long input, int allocationSize) throws AllocationException { 
        int power = 0;
        boolean positive = input > 0;
        double maximumValue = Math.pow(256.0, power) * 255;
        long positiveInput = Math.abs(input);
        while (Math.abs((double)input) > maximumValue) {
            power++;
            maximumValue = Math.pow(256.0,power) * 255;
        }
        byte[] data = new byte[power + 2];
        if (allocationSize == -1) {
            data = new byte[power + 2];
        } else {
            if (allocationSize >= power + 2) {
                data = createByteArray(allocationSize);
            } else {
                throw new AllocationException("Unable to allocate a default size that cannot store the long");
            }
        }
        if (positive) {
            data[0] = 0;
        } else {
            data[0] = 1;
        }
        for (int i = 0; i <= power; i++) {

            // Because all numbers in this system are encoded as 2's complement, but is performed a -128 subtraction, we will need to do a +128 addition on the parser. 
            // (b_{i+1}) = 
            // \frac{
            //  \left(x_{u}/256^{i}\right) 
            // \ ( 256^{i+1} )
            // }{256^{i}} - 128
            data[i + 1] = (byte)(positiveInput / (long)(Math.pow(256, i)) % (long)(Math.pow(256, i + 1)) - 128); 
        }
        return data;
    }
    
    /**
     * <p> Converts a byte array represented in base256 for an integer into an integer.</p>
     * @param input The base256 byte array to converted.
     * @return an integer converted from its base256 representation.
     */
    public static int base256ArrayToInt(byte[] input) {
        int resultingNumber = 0;
        // Index 0 is the sign, and digits follow least significant first. An empty array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 1; i < input.length; i++) {
            resultingNumber += (long)(input[i] + 128) * (long)(Math.pow(256, i - 1));
        }
        // Only a sign byte of exactly 1 negates the result; any other value reads as positive.
        if (input[0] == 1) {
            resultingNumber *= -1;
        }
        return resultingNumber;
    }

    /**
     * <p> Converts a byte array represented in base256 for a long into a long.</p>
     * @param input The base256 byte array to converted.
     * @return a long converted from its base256 representation.
     */
    public static long base256ArrayToLong(byte[] input) {
        long resultingNumber = 0;
        for (int i = 1; i < input.length; i++) {
            resultingNumber += (long)(input[i] + 128) * (long)(Math.pow(256, i - 1));
        }
        if (input[0] == 1) {
            resultingNumber *= -1;
        }
        return resultingNumber;
    }

    /**
     * <p> Converts an input string into a byte array. The string is encoded into a byte array based on UTF-8.</p>
     * @param input The string to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @return a byte array that is the UTF-8 converted version of the string.
     */
    public static byte[] encodeString(String input) throws UnsupportedEncodingException {
        // UTF-8 is required on every Java platform, so the declared exception does not occur here.
        return input.getBytes("UTF-8");
    }

    /**
     * <p> Converts a byte array into a string. The byte array is treated as encoded in UTF-8.</p>
     * @param input The byte array to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @return a string converted from the byte array treated as encoded in UTF-8.
     */
    public static String decodeString(byte[] input) throws UnsupportedEncodingException {
        return new String(input, "UTF-8");
    }
    /**
     * <p> Creates a byte array with all elements set to -128 besides index 0, so that unused digits decode as zero in base256.</p>
     * @param size The size of the array.
     * @return a byte array of the given size.
     */
    public static byte[] createByteArray(int size) {
        byte[] array = new byte[size];
        // Index 0 is left for the caller's sign or type byte.
        for (int i = 1; i < array.length; i++) {
            array[i] = (byte)-128;
        }
        return array;
    }
    /**
     * <p> Converts a string array into a byte array. The string array is encoded into a byte array based on UTF-8 and enumeration is handled within this module.</p>
     * @param input The string array to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @return a byte array that is the UTF-8 converted version of the string array.
     * @throws AllocationException 
     */
    public static byte[] encodeStringArray(String[] input) throws UnsupportedEncodingException, AllocationException {
        byte[][] encodedValues = new byte[input.length][0];
        int totalLength = 0;
        for (int i = 0; i < input.length; i++) {
            // A null element throws NullPointerException.
            byte[] encodedString = encodeString(input[i]);
            totalLength += encodedString.length;
            encodedValues[i] = encodedString;
        };
        // Index 0 stays 0, which marks the array as a string array
        byte[] result = new byte[totalLength + (input.length * 6) + 1 + 5];
        int writeHead = 1;
        // Five bytes always hold an int count, since 255 * 256^3 exceeds 2^31. Fixed widths keep
        // the decoder's offsets constant.
        final byte[] length = intToBase256Array(input.length,5);
        for (int r = 0; r < length.length; r++) {
            result[writeHead++] = length[r];
        }
        for (int i = 0; i < encodedValues.length; i++) {
            byte[] data = encodedValues[i];
            final byte[] elementLength = intToBase256Array(data.length,6);
            for (int r = 0; r < elementLength.length; r++) {
                result[writeHead++] = elementLength[r];
            }
            for (int r = 0; r < data.length; r++) {
                result[writeHead++] = data[r];
            }
        }
        return result;
    }

    /**
     * <p> Converts a byte array into a string array. The byte array is treated as encoded in UTF-8, and enumeration decoded is handled within this module.</p>
     * @param input The byte array to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @throws network.exceptions.InvalidArrayException when the byte array input is not a string array.
     * @return a string array converted from the byte array treated as encoded in UTF-8 while preserving enumeration.
     */
    public static String[] decodeStringArray(byte[] input) throws InvalidArrayException, UnsupportedEncodingException { 
        // Byte 0 must map to "String" in TypeId.
        if (!TypeId.getValueFromIndex(input[0]).equals("String")) {
            throw new InvalidArrayException("This byte array isn't a string. It might be a " + TypeId.getValueFromIndex(input[0]));
        } else {
            int readHead = 1;
            byte[] length = createByteArray(5);
            for (int r = 0; r < length.length; r++) {
                length[r] = input[readHead++];
            }
            int arrayLength = base256ArrayToInt(length);
            // Every element needs at least its 6-byte length field, so a count above remaining / 6
            // is rejected before allocating. For example, 20 remaining bytes allow at most 3.
            if (arrayLength < 0 || arrayLength > (input.length - readHead) / 6) {
                throw new InvalidArrayException("The array length " + arrayLength + " does not fit in the byte array.");
            }
            String[] result = new String[arrayLength];
            for (int i = 0; i < result.length; i++) {
                byte[] stringLength = createByteArray(6);
                // If fewer than 6 bytes remain here, the read throws
                // ArrayIndexOutOfBoundsException rather than InvalidArrayException.
                for (int r = 0; r < stringLength.length; r++) {
                    stringLength[r] = input[readHead++];
                }
                int _stringLength = (base256ArrayToInt(stringLength));
                if (_stringLength < 0 || _stringLength > input.length - readHead) {
                    throw new InvalidArrayException("The element length " + _stringLength + " does not fit in the byte array.");
                }
                final byte[] rawString = new byte[_stringLength];
                for (int r = 0; r < rawString.length; r++) {
                    // Adding into a fresh zero array is a plain copy.
                    rawString[r] += input[readHead++];
                }
                result[i] = decodeString(rawString);
            }
            return result;
        }
    }
    /**
     * <p> Gets the type of data that is stored in the byte array.</p>
     * @param input The byte array.
     * @return a string based on the results of {@link TypeId#getValueFromIndex(int)}
     */
    public static String getType(byte[] input) {
        // The first byte identifies the data type, see TypeId
        return TypeId.getValueFromIndex(input[0]);
    }
    /**
     * <p> Converts an integer array into a byte array. The integer element in the array is encoded using {@link #intToBase256Array(int)}, and enumeration is handled within this module.
     * @param input The integer array to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @return a byte array that is the base256 encoded version of the integer array.
     * @throws AllocationException 
     */
    public static byte[] encodeIntArray(int[] input) throws UnsupportedEncodingException, AllocationException {
        byte[][] encodedValues = new byte[input.length][0];
        int totalLength = 0;
        for (int i = 0; i < input.length; i++) {
            // Default size, so each element varies in length. For example, 300 takes 3 bytes,
            // which is why each element carries its own length.
            byte[] encodedValue = intToBase256Array(input[i]);
            totalLength += encodedValue.length;
            encodedValues[i] = encodedValue;
        };
        final byte[] result = new byte[totalLength + (input.length * 6) + 1 + 5];
        // Type byte 1 marks an integer array.
        result[0] = 1;
        int writeHead = 1;
        final byte[] length = intToBase256Array(input.length,5);
        for (int r = 0; r < length.length; r++) {
            result[writeHead++] = length[r];
        }
        for (int i = 0; i < encodedValues.length; i++) {
            final byte[] data = encodedValues[i];
            final byte[] elementLength = intToBase256Array(data.length,6);
            for (int r = 0; r < elementLength.length; r++) {
                result[writeHead++] = elementLength[r];
            }
            for (int r = 0; r < data.length; r++) {
                result[writeHead++] = data[r];
            }
        }
        return result;
    }
    /**
     * <p> Converts a byte array into an integer array. The byte array is treated as encoded in base256. Enumeration decoded is handled within this module.</p>
     * @param input The byte array to converted.
     * @throws java.io.UnsupportedEncodingException when something goes wrong. Read documents on the Charset UTF-8 and String for more info.
     * @throws network.exceptions.InvalidArrayException when the byte array input is not an integer array.
     * @return an integer array converted from the byte array while preserving enumeration.
     */
    public static int[] decodeIntArray(byte[] input) throws InvalidArrayException, UnsupportedEncodingException { 
        if (!TypeId.getValueFromIndex(input[0]).equals("Integer")) {
            throw new InvalidArrayException("This byte array isn't a integer. It might be a " + TypeId.getValueFromIndex(input[0]));
        } else {
            int readHead = 1;
            byte[] length = createByteArray(5);
            for (int r = 0; r < length.length; r++) {
                length[r] = input[readHead++];
            }
            int arrayLength = base256ArrayToInt(length);
            if (arrayLength < 0 || arrayLength > (input.length - readHead) / 6) {
                throw new InvalidArrayException("The array length " + arrayLength + " does not fit in the byte array.");
            }
            int[] result = new int[arrayLength];
            for (int i = 0; i < result.length; i++) {
                byte[] elementLength = createByteArray(6);
                for (int r = 0; r < elementLength.length; r++) {
                    elementLength[r] = input[readHead++];
                }
                final int _elementLength = (base256ArrayToInt(elementLength));
                if (_elementLength < 0 || _elementLength > input.length - readHead) {
                    throw new InvalidArrayException("The element length " + _elementLength + " does not fit in the byte array.");
                }
                final byte[] rawElement = new byte[_elementLength];
                for (int r = 0; r < rawElement.length; r++) {
                    rawElement[r] += input[readHead++];
                }
                // Each element carries its own sign byte.
                result[i] = base256ArrayToInt(rawElement);
            }
            return result;
        }
    }
}
