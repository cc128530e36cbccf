/*
 * Maps wire type bytes to type names by their position in referenceArray; getIndexFromValue scans
 * linearly and returns -1 for unknown names.
 */
package network;

public class TypeId {

	public static String[] referenceArray = new String[]{"String", "Integer", "Long", "Raw", "IntArray", "StringArray"};

	public static String getValueFromIndex( int index )
	{
		return referenceArray[index];
	}

	public static int getIndexFromValue( String value )
	{

		for( int i = 0; i < referenceArray.length; i++ )
		{

			if( referenceArray[i].equals(value) )
				return i;

		}

		// Unknown type name
		return -1;

	}

}
