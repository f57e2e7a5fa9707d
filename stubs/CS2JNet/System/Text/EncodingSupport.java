// Stand-in for the CS2JNet support library of the C#-to-Java translator (no registry serves it):
// only the members that ClipReader calls.
package CS2JNet.System.Text;

import java.nio.charset.Charset;

public class EncodingSupport
{
	private final Charset _charset;

	/** The encoding of that name, such as "UTF-8". */
	public EncodingSupport(String name)
	{
		_charset = Charset.forName(name);
	}

	public Charset getCharset()
	{
		return _charset;
	}
}
