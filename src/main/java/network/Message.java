package network;

import java.io.UnsupportedEncodingException;

import network.exceptions.MalformedDataTypeException;

/**
 * <p>Represents a message that has readable data in it, together with its name and the represented type of its content.</p>
 */
public class Message {

    /**
     * <p> The bytes stored in this message.</p>
     */
    public byte[] content;

    /**
     * <p> The byte size of the message.</p>
     */
    public int  size = 0;
    /**
     * <p> The represented type of the information that is stored in the message.</p>
     */
    private String type = "Raw";
    /**
     * <p> The name of the message. Defaults to "NULL".</p>
     */
    public String name = "NULL";

    /**
     * <p> The constructor for a {@link Message}.</p>
     */
    Message(String name, String type, byte[] content) {
        this.content = content;
        this.name = name;
        this.type = type;
        // Null content throws NullPointerException. Size is fixed here, so assigning content later
        // leaves it stale.
        this.size = content.length;
    }
    /**
     * <p> Gets the represented data type of the message identified by its header.</p>
     * @return A String representing a data type specifically for the {@link Message} class. The data types are not the same as then one represented in Base256. For that, see {@link #getDataTypeOfBase256()}.
     */
    public String getDataType() {
        return type;
    }
    /**
     * <p> Gets the represented data type of the message identified by its Base256 header. While this does get the header identifying it, it is not to be confused with {@link #getDataType()}.</p>
     * @return A String representing a data type for when data was encoded in Base256. The data types are not the same as then one represented in {@link #getDataType()}.
     * @see {@link Base256#getType(byte[])}
     */
    public String getDataTypeOfBase256() {
        // Reads content[0], so empty content throws ArrayIndexOutOfBoundsException.
        return Base256.getType(content);
    }

    /**
     * <p> Parses the message as a {@link String} in UTF-8.</p>
     * @return The string that was parsed.
     * @throws network.exceptions.MalformedDataTypeException if it fails to parse the bytes to a string.
     */
    public String parseString() throws MalformedDataTypeException {
        String decodedString = "";
        try {
            
            // The String constructor replaces invalid UTF-8 rather than rejecting it. Only errors
            // such as null content reach the outer catch.
            try {
                decodedString = Base256.decodeString(content);
            } catch (UnsupportedEncodingException er) {
                ConsoleScript.error(er.getStackTrace());
            }
        } catch (Exception er) {
            throw new MalformedDataTypeException("Failed parsing bytes to strings. Must not be a string encoded in UTF-8");
        }
        return decodedString;
    }

    /**
     * <p> Parses the message as an integer encoded in Base256.</p>
     * @return The integer that was parsed.
     * @throws network.exceptions.MalformedDataTypeException if it fails to parse from Base256 to an integer.
     */
    public int parseInt() throws MalformedDataTypeException {
        try {
            // The content must start with a sign byte as written by intToBase256Array. An empty
            // array throws, and that exception is wrapped here.
            return Base256.base256ArrayToInt(content);
        } catch (Exception er) {
            throw new MalformedDataTypeException("Failed parsing base256 to an integer. Must not be an integer encoded in base256.");
        }
    }

    /**
     * <p> Parses the message as an long encoded in Base256.</p>
     * @return The long that was parsed.
     * @throws network.exceptions.MalformedDataTypeException if it fails to parse from Base256 to a long.
     */
    public long parseLong() throws MalformedDataTypeException {
        try {
            return Base256.base256ArrayToLong(content);
        } catch (Exception er) {
            throw new MalformedDataTypeException("Failed parsing base256 to an long. Must not be an long encoded in base256.");
        }
    }
    /**
     * <p> Parses the message as a string array in UTF-8.</p>
     * @return The string array that was parsed.
     * @throws network.exceptions.MalformedDataTypeException if it fails to parse from Base256 to a string array.
     */
    public String[] parseStringArray() throws MalformedDataTypeException {
        try {
            // Every failure, including InvalidArrayException and index errors, surfaces as
            // MalformedDataTypeException.
            return Base256.decodeStringArray(content);
        } catch (Exception er) {
            throw new MalformedDataTypeException("Failed parsing base256 to an string. Must not be an string encoded in base256.");
        }      
    }

    /**
     * <p> Parses the message as an integer array encoded in Base256.</p>
     * @return The integer array that was parsed.
     * @throws network.exceptions.MalformedDataTypeException if it fails to parse from Base256 to a integer array.
     */
    public int[] parseIntArray() throws MalformedDataTypeException {
        try {
            return Base256.decodeIntArray(content);
        } catch (Exception er) {
            throw new MalformedDataTypeException("Failed parsing base256 to an integer. Must not be an integer encoded in base256.");
        }      
    }

}
