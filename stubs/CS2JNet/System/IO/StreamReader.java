// Stand-in for the CS2JNet support library of the C#-to-Java translator (no registry serves it):
// only the members that ClipReader calls.
package CS2JNet.System.IO;

import CS2JNet.System.Text.EncodingSupport;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamReader
{
	/** A reader that decodes the stream in the given encoding. */
	public static Reader make(InputStream stream, EncodingSupport encoding)
	{
		return new InputStreamReader(stream, encoding.getCharset());
	}
}
