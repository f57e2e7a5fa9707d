/*
 * Gives a Swing window for viewing and editing a pronunciation INI file kept under the user's home
 * directory. Each time the frame is shown, the file is read as UTF-8 into a text area. Pressing Ok
 * validates the text, rejects repeated keys and then writes the whole text back to the same file
 * before hiding the window. A static flag records whether any instance's window is visible;
 * showing, hiding, closing and saving all keep that flag in step.
 */
package SyroVo;

import CS2JNet.System.IO.StreamReader;
import CS2JNet.System.IO.TextReaderSupport;
import CS2JNet.System.StringSupport;
import CS2JNet.System.Text.EncodingSupport;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PronucationWindow
{
    /**
     * Static, so it is shared by every instance; it is set only in showWindow and cleared on hide,
     * close, component hide and a successful save.
     */
    private static boolean S_windowShowing = false;
    private JFrame frmPronunciations;
    private JScrollPane scrollPane;
    private JTextArea _txtIniText;
    
    /**
     * Builds the path of pronunciation.ini inside a ClipReader folder under the user's home
     * directory; reading and saving both use this path.
     */
    public String getIniFileLocation()
    {
        final String OS = System.getProperty("os.name").toLowerCase();
        if (OS.equals("Windws"))
        {
            return System.getProperty("user.home")+"\\ClipReader\\pronunciation.ini";
        }
        else
        {
            return System.getProperty("user.home")+"/ClipReader/pronunciation.ini";
        }
    }
    
    public PronucationWindow()
    {
	initialize();
    }
    
    public static boolean isShowing()
    {
	return S_windowShowing;
    }
    
    public void hideWindow()
    {
	frmPronunciations.setVisible(false);
	S_windowShowing = false;
    }
    
    public void showWindow()
    {
	// The guard makes repeated calls do nothing while the flag says the window is already up.
	if(! S_windowShowing)
	{
	    frmPronunciations.setVisible(true);
	    S_windowShowing = true;
	}
    }
   
    private void initialize()
    {
	frmPronunciations = new JFrame();
	frmPronunciations.addWindowListener(new WindowAdapter()
	{
	    @Override
	    public void windowClosed(WindowEvent e) {
		S_windowShowing=false;
	    }
	});
	// Disposing on close fires windowClosed, and the listener above relies on that to clear the
	// shared flag.
	frmPronunciations.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frmPronunciations.addComponentListener(new ComponentAdapter()
	{
	    @Override
	    public void componentShown(ComponentEvent e)
	    {
		try
		{
		    // The file is reloaded on every show, so edits that were not saved are replaced by the
		    // file's current contents.
		    FileInputStream fs = new FileInputStream(getIniFileLocation());
		    BufferedReader sr = new BufferedReader(StreamReader.make(new BufferedInputStream(fs), new EncodingSupport("UTF-8")));
		    _txtIniText.setText(TextReaderSupport.readToEnd(sr));
		    sr.close();
		}
		catch (IOException ex)
		{
		    JOptionPane.showMessageDialog(frmPronunciations, ex.getMessage() + "\n an attemp to write the file will be made when you hit ok on the 'pronastion' window.", "Error reading file", JOptionPane.ERROR_MESSAGE);
		    // Seeding the header gives the user text that already passes the section check in
		    // validateINI.
		    _txtIniText.setText("[pronunciation]");
		}
	    }
	    @Override
	    public void componentHidden(ComponentEvent e)
	    {
		S_windowShowing = false;
	    }
	});
	frmPronunciations.setTitle("Pronastastion");
	frmPronunciations.setBounds(0, 0, 450, 300);
	JButton btnOk = new JButton("Ok");
	btnOk.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent event)
	    {
		//validate ini file
		if (validateINI())
		{
		    try
		    {
			File pronunciationFile = new File(getIniFileLocation());
			// Splitting on an optional carriage return before each newline accepts both Unix and
			// Windows line endings.
			String[] allLines = _txtIniText.getText().split("\\r?\\n");
			boolean doNotFinish = false;
			/*
			 * This loop checks for values with the same key, e.g. if the user was to define "hi"
			 * as something and then again define "hi" as something else.
			 */
			    for (int outerLoop = 0; outerLoop != allLines.length; outerLoop++)
			    {
				    // Each pair of lines is compared once, and every matching pair shows its own
				    // dialog, so three lines keyed "hi" give three messages.
				    for (int innerLoop = outerLoop + 1; innerLoop != allLines.length; innerLoop++)
				    {
					    String stringAtOuterLoop = allLines[outerLoop];
					    String stringAtInnerLoop = allLines[innerLoop];
					    // The key is the text before the first '=', with no trimming: "hi=hello"
					    // and "hi=hey" clash, but "hi =x" and "hi=x" do not.
					    String firstHalfOuter = stringAtOuterLoop.split("=")[0];
					    String firstHalfInner = stringAtInnerLoop.split("=")[0];
					    /*
					     * If a block of text has the same key as another block of text, we want to 
					     * say so. However, if the key is only whitespace, we skip it because they
					     * might just be new lines.
					     */
					    if ((firstHalfOuter.equals(firstHalfInner)) && (! StringHelper.isAllWhiteSpace(firstHalfOuter)))
					    {
						JOptionPane.showMessageDialog(frmPronunciations, firstHalfOuter +"is defined more then ounce, plase fix this", "Repeat definition", JOptionPane.ERROR_MESSAGE);
						doNotFinish = true;
					    }
				    }
			    }
			//finish up
			if (doNotFinish)
			{
			    // With any repeat found, nothing is written and the window stays open for
			    // correction.
			    return;
			}
			else
			{
			    // Overwrites the whole file with the text area's contents as UTF-8.
			    FileWriter fw = new FileWriter(pronunciationFile, StandardCharsets.UTF_8);
			    BufferedWriter bw = new BufferedWriter(fw);
			    bw.write(_txtIniText.getText());
			    bw.close();
			    bw = null;
			    // The window is hidden only after a write that succeeded; on an IOException it
			    // stays open with the edits intact.
			    frmPronunciations.setVisible(false);
			    S_windowShowing = false;
			}
		    }
		    catch (java.io.IOException error)
		    {
			System.err.println(error.getMessage());
			JOptionPane.showMessageDialog(frmPronunciations, "Something went wrong saving changes to the custom"
				+ " pronastion file! Changes NOT saved! Maybe you don't have write permission?");
		    }
		    
		}
		
	    }
	    
	    private boolean validateINI()
	    {
		boolean valid = true;
                String[] lines = _txtIniText.getText().split("\\r?\\n");
		/*
		 * Below for loop searches for an occurrence of the string "[pronunciation]".
		 * This is in case the ini file belongs a section with something else after the
		 * pronunciation section.
		 */
		boolean found = false;
		// Ends as the index of the first section header line; lines above it are never checked.
		int posOfPron = 0;
		for(String line : lines)
		{
		    if((line.equals("[pronunciation]\r") || line.equals("[pronunciation]")))
		    {
			found = true;
			break;
		    }
		    posOfPron++;
		}
		if (! found)
		{
		    JOptionPane.showMessageDialog(frmPronunciations, "No \"[pronunciation]\" section, please add \"[pronunciation]\""
			    + "to the top of the dialog text. This is in case the ini file generated contains other 'sections'.");
		    return false;
		}
		/*
		 * Below for loop tests every line to see if it has 1 and
		 * only 1 =
		 */
		for (int counter = posOfPron; counter < lines.length; counter++)
		{
		    //this line is a [definition], skip it
		    if ((lines[counter].startsWith("[") && lines[counter].endsWith("]\r")) ||
			    (lines[counter].startsWith("[") && lines[counter].endsWith("]")) ||
			    StringSupport.equals(lines[counter], ""))
		    {
			continue;
		    }
		    // Blank and bracketed header lines were skipped above, but a line of only spaces is
		    // counted and fails with no '='; for example "a=b=c" counts 2 and is rejected.
		    int equalsSignCount = 0;
		    for (char c : lines[counter].toCharArray())
		    {
			if (c == '=')
			{
			    equalsSignCount ++;
			}
		    }
		    //ERROR, there are 0 or alot of '='.
		    if (equalsSignCount == 0)
		    {
			// Validation stops at the first bad line, so only one error is reported per press.
			JOptionPane.showMessageDialog(frmPronunciations, "You forgot a '='!", "eqauls missing", JOptionPane.ERROR_MESSAGE);
			return false;
		    }
		    if (equalsSignCount > 1)
		    {
			String errMsg = "Only one '=' is allowed per line! Found at the line'" + lines[counter] + "'";
			JOptionPane.showMessageDialog(frmPronunciations, errMsg, "Can't save.", JOptionPane.ERROR_MESSAGE);
			return false;
		    }
		}
		//all tests passed:-
		return valid;
	    }
	});
	frmPronunciations.getContentPane().add(btnOk, BorderLayout.SOUTH);
	
	scrollPane = new JScrollPane();
	frmPronunciations.getContentPane().add(scrollPane, BorderLayout.CENTER);
	
	_txtIniText = new JTextArea();
	// A fixed-width font keeps the key and value columns aligned while editing.
	_txtIniText.setFont(new Font("Courier 10 Pitch", Font.PLAIN, 16));
	scrollPane.setViewportView(_txtIniText);
    }
    
}
