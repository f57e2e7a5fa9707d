// Stand-in for the CS2JNet support library of the C#-to-Java translator (no registry serves it):
// only the members that ClipReader calls.
package CS2JNet.System.LCC;

/** C#'s IDisposable: something that frees what it holds when dispose() is called. */
public interface IDisposable
{
	void dispose();
}
