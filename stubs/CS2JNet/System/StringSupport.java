// Stand-in for the CS2JNet support library of the C#-to-Java translator (no registry serves it):
// only the members that ClipReader calls.
package CS2JNet.System;

import java.util.regex.Pattern;

public class StringSupport
{
	/** C#'s string equality: true when both are null or both hold the same text. */
	public static boolean equals(String first, String second)
	{
		return first == null ? second == null : first.equals(second);
	}

	/** C#'s String.Trim(): the text without white space at either end. */
	public static String Trim(String string)
	{
		return string.strip();
	}

	/** A regular expression that matches any one of the given chars. */
	public static String charAltsToRegex(char[] chars)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : chars)
		{
			sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(String.valueOf(c)));
		}
		return sb.toString();
	}
}
