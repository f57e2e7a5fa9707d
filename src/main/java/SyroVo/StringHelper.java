package SyroVo;

/**
 * Small string helper methods.
 */
public class StringHelper
{

	/**
	 * tests if a given string is all of the white spaces or not
	 *@param string The string to test
	 *@return Is it all while space or not?
	 */
	public static boolean  isAllWhiteSpace(String  string)
	{
	    // An empty string returns true. Only newline, CR, space and tab count; "\f" counts as
	    // content.
	    boolean yourOk = true;
	    for(char  c : string.toCharArray())
	    {
	    	if(c == '\n' || c == '\r' || c == ' ' || c == '\t')
	    	{
	    		yourOk = true;
	    	}
	    	else
	    	{
	    		yourOk = false;
	    		break;
	    	}
	    }
	    return yourOk;
	}
}
