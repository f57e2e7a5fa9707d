// Stand-in for the CS2JNet support library of the C#-to-Java translator (no registry serves it):
// only the members that ClipReader calls.
package CS2JNet.System.IO;

import java.io.BufferedReader;
import java.io.IOException;

public class TextReaderSupport
{
	/** C#'s TextReader.ReadToEnd(): all that is left in the reader. */
	public static String readToEnd(BufferedReader reader) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int read;
		while ((read = reader.read(buffer)) != -1)
		{
			sb.append(buffer, 0, read);
		}
		return sb.toString();
	}
}
