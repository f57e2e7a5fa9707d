/*
 * Speaks clipboard text through one JSAPI synthesizer backed by FreeTTS, which every instance
 * shares through static fields set up once in the static initializer. Text arrives either from the
 * clipboard (read(), flavorsChanged) or as a string, and both paths end in read(boolean, String,
 * boolean). That method applies custom pronunciations from an ini file, skips paused, start-up and
 * repeated input, cancels speech in progress and then speaks. The last spoken text is kept so
 * reRead and changeVoice can replay it. The engine stays allocated from class load until dispose,
 * and the other methods use it in between.
 */
package SyroVo;

import CS2JNet.System.LCC.IDisposable;
import CS2JNet.System.StringSupport;

import com.sun.speech.freetts.Age;
import com.sun.speech.freetts.Gender;
import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.speech.AudioException;
import javax.speech.Central;
import javax.speech.EngineException;
import javax.speech.EngineStateError;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * @purpose provides an easy way to manipulate Speech with SyroVo
 */
public class SpeechController implements IDisposable,FlavorListener
{
	/**
	 * Text last spoken, stored after pronunciation substitution; read compares new input against
	 * it to drop repeats, and reRead speaks it again. It starts empty.
	 */
	private String _lastRead = "";
	
	/**
	 * If the Synthesizer is busy
	 */
	static boolean  S_isReading = false;
	
	/**
	 * If the user has already been told that repeated copies are ignored
	 */
	private boolean _copyMessage = false;
	
	/**
	 * Builds the path of pronunciation.ini inside a ClipReader folder under the user's home
	 * directory, choosing the separator from the lowercased os.name check; getPronunciations calls
	 * it twice on each read.
	 */
	public  String getIniFileLocation()
	{
		String OS=System.getProperty("os.name").toLowerCase();
		if(OS.equals("Windows"))
		{
			return System.getProperty("user.home")+"\\ClipReader\\pronunciation.ini";
		}
		else{
			return System.getProperty("user.home")+"/ClipReader/pronunciation.ini";
		}
	}
	
	
	/// <summary>
	/// If reading is paused
	/// </summary>
	static boolean  S_paused = false;
	
	/**
	 * Engine description used to create S_ss: domain "general" and Locale.US, with the other
	 * criteria left null so they don't narrow the match.
	 */
	private static SynthesizerModeDesc  S_modDesc;
	
	/// <summary>
	/// If the inital 'copy' that starts the program has happened.
	/// </summary>
	private boolean _startingUp = true;

	/**
	 * The actual speach synthesizer
	 */
	private static Synthesizer  S_ss;
	
	/**
	 * System clipboard from the default toolkit; read() and read(boolean) take its current
	 * contents.
	 */
	private static Clipboard  S_systemCB;
	
	private static SpeachListener  S_listener;
	
	private Program _gram;
	
	/**
	 * Runs once when the class loads, so all instances share one synthesizer. Any failure here
	 * shows a dialog or prints, then exits with a status that differs from the others in this
	 * block, so the exit code tells which step failed.
	 */
	static
	{
		S_listener = new SpeachListener();
		Toolkit  kit = Toolkit.getDefaultToolkit();
		S_systemCB = kit.getSystemClipboard();


		try 	
		{

				// Must be set before Central.createSynthesizer so that this voice directory is
				// registered when the engine is created.
				System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
				S_modDesc = new SynthesizerModeDesc(null, "general", Locale.US, null, null);
	            S_ss =  Central.createSynthesizer(S_modDesc);
		
		} 
		catch (IllegalArgumentException iae) 
		{
			System.err.println(iae.getMessage());
			System.exit(12);
		}
		catch (EngineException ee) 
		{
			ee.printStackTrace();
			System.exit(13);
		}
		
		try
		{
			// Allocates the engine's resources, which every later speak call needs; finalize
			// releases them.
			S_ss.allocate();
		}catch(EngineException e)
		{
			
	        ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
	       		 "If you run this program form a terminal or in 'command prompt' \n" +
		         "You will see debug output that might tell you more","Program could not start",JOptionPane.ERROR_MESSAGE);
	        
	        try {
				// invokeAndWait shows the dialog on the Swing event thread and blocks until it is
				// dismissed, so the exit below only happens after the user has seen the message; a
				// RuntimeException thrown inside the runnable arrives wrapped and is unwrapped and
				// rethrown.
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException ex) {
			  if(ex.getTargetException() instanceof RuntimeException)
			  {
				  RuntimeException  rt = (RuntimeException) ex.getTargetException();
				  throw rt;
			  }
			  ex.printStackTrace();
			} catch (InterruptedException  ex) {
				// Restores the interrupt flag that catching InterruptedException cleared.
				Thread.currentThread().interrupt();
			}
			System.out.println(e.getMessage());
			System.exit(11);


		}
		catch (EngineStateError e) 
		{

			throw e;
		}
		catch(NullPointerException  ex)
		{
			
			  // A NullPointerException during allocate is reported to the user as a corrupted
			  // speech.properties file in the home folder.
			  System.err.println("For debuging:"+ex.getMessage());
			  String filePath = System.getProperty("user.home")+File.separatorChar+"speech.properties";
			  
			  String error = 
					  "The file '" + filePath  + "' has been currpted. \n" +
				      "Please delete it. This program will then copy a backup of the file to it's location.\n" +
					  "See the readme for details.";

			  ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
					  error,"File corruption",JOptionPane.ERROR_MESSAGE);
			  
			  try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException ex1) {
				 if(ex1.getTargetException() instanceof RuntimeException)
				  {
					  RuntimeException  rt = (RuntimeException) ex1.getTargetException();
					  throw rt;
				  }
				  System.err.println(error);
				  System.exit(41);
			} catch (InterruptedException ex1) {
				Thread.currentThread().interrupt();

			}
	

			  
			  System.exit(25);
		}

		
		try
		{
			// 1.0F is the highest JSAPI volume; setVolume later replaces it with a slider value
			// scaled to 0.0–1.0.
			S_ss.getSynthesizerProperties().setVolume(1.0F);

		}catch (PropertyVetoException  e)
		{
			e.printStackTrace();
			System.exit(2);
		}

		// Registering on the synthesizer makes S_listener receive events for every queued item,
		// not only those passed with it to speakPlainText.
		S_ss.addSpeakableListener(S_listener);

	}
	

	

	/**
	 * Releases the shared engine; since S_ss is static, this stops speech for every instance. An
	 * EngineException is only logged, while an EngineStateError exits with status 15.
	 */
	@Override
	public void finalize() {
		try
		{
			
			S_ss.deallocate();
		}catch(EngineException e)
		{

			e.printStackTrace();
		    System.out.print("[NOTE]: EngineException on finalize() but the program is still running");
		}
		catch (EngineStateError e) 
		{
			e.printStackTrace();
			System.exit(15);
		}

	}
	
	/**
	 * Lists the FreeTTS voices in the "general" domain, the same domain S_modDesc asks for; the
	 * array is sized to the matches and is empty when none match.
	 */
	public static String[] getInstalledVoiceNames()
	{
		Voice[]  installedVoices = VoiceManager.getInstance().getVoices();
		ArrayList<String>  returnMe = new ArrayList<String>();
		for(int counter = 0 ; counter < installedVoices.length ; counter++)
		{
			if(installedVoices[counter].getDomain().equals("general"))
			{
				returnMe.add(installedVoices[counter].getName());
			}
		}
		
		return returnMe.toArray(new String[returnMe.size()]);
	}

	/// <summary>
	/// </summary>
	/// <param name="gram">
	/// The SyroVo object
	/// </param>
	public SpeechController(Program  gram)
	{
		_gram = gram;
		

		// The listener receives this instance and is started before _startingUp is cleared, so a
		// read that runs before the next line consumes the flag and is skipped.
		ClipBoardListener  cbl = new ClipBoardListener(this);
		cbl.start();
        _startingUp = false;

	
	}

	public void stop()
	{
		// cancelAll drops the item being spoken and everything queued after it.
		S_ss.cancelAll();
	}

	/// <summary>
	/// Reads the data currently held by the clipboard
	/// </summary>
	public void read()
	{
		// A null requestor is passed to getContents; the private read then speaks the data from
		// the first supported flavor.
		read(false,S_systemCB.getContents(null));
			
	}

	/// <summary>
	/// Reads the data currently held by the clipboard
	/// </summary>
	public void read(boolean reReadAnyways)
	{
		read(reReadAnyways,S_systemCB.getContents(null));
	}

	/// <summary>
	/// Reads the string; 'messageToRead' , but does not update the reRead buffer
	/// </summary>
	/// <param name="messageToRead">
	/// The message to read
	/// </param>
	/// <param name="addToReRead">
	/// Not used; the message is never added to the reRead buffer.
	/// </param>
	public void read(String  messageToRead , boolean  addToReRead)
	{
		this.read(false, messageToRead, false);
	}
	
	/**
	 * same as read(false, messageToRead, true)
	 * @param messageToRead
	 */
	public void read(String  messageToRead)
	{
		this.read(false,messageToRead,true);
	}

	/// <summary>
	/// The private read method
	/// </summary>
	/// <param name="reReadAnyways">
	/// If set to true , then there is no check for an new copy event, and the data is used regardless.
	/// </param>
	/// <param name="clipBoardData">
	/// The data on the clipboard to read or reRead
	/// </param>
	private void read(boolean reReadAnyways, Transferable  clipBoardData)	
	{
		// Flavors are tried in the order the clipboard reports them; the first plain-text or
		// string flavor that reads without error is spoken and ends the method, and the debug line
		// prints only when none succeeds.
		for(DataFlavor  flavor: clipBoardData.getTransferDataFlavors())
		{

			
			if(flavor.equals(DataFlavor.plainTextFlavor)) 
			{
				try 
				{
					Reader  unicodeReader = flavor.getReaderForText(clipBoardData);
					BufferedReader  br = new BufferedReader(unicodeReader);
					StringBuilder  sb=new StringBuilder();
					String line;
					
					// readLine strips line ends, so each one is added back as "\n": "a\r\nb"
					// becomes "a\nb\n".
					while((line=br.readLine()  )!= null)
					{
						sb.append(line+"\n");
					}
					 read(false, sb.toString(),true);
					 return;
				} 
				catch (UnsupportedFlavorException e) 
				{
					e.printStackTrace();
					System.exit(2);
				} catch (IOException e) 
				{
					System.err.println(e.getMessage());
					// The IOException is reported, and the loop then moves on to the next flavor.
					JOptionPane.showMessageDialog(null, "FAILED TO READ CLIPBORD DATA!");
				}
			}else if(flavor.equals(DataFlavor.stringFlavor))
			{
				try 
				{
					
					// For stringFlavor, the transfer data is the copied String, so toString gives
					// the text itself.
					String  data = clipBoardData.getTransferData(flavor).toString();
					read(false,data,true);
					return;
				} catch (UnsupportedFlavorException e) 
				{
					System.err.println("What have yon done!");
					e.printStackTrace();
					System.exit(2);
				} catch (IOException e) 
				{
				     ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
				       		 "FAILED TO READ CLIPBORD DATA!", "crital erro", JOptionPane.ERROR_MESSAGE);
					
				    try
				    {
				    	SwingUtilities.invokeAndWait(runnable);
				    }catch (InvocationTargetException ex) {
						  if(ex.getTargetException() instanceof RuntimeException)
						  {
							  RuntimeException  rt = (RuntimeException) ex.getTargetException();
							  throw rt;
						  }
						  ex.printStackTrace();
						  System.exit(45);
					} catch (InterruptedException  ex) {
						ex.printStackTrace();
						System.exit(44);
					}
					System.err.println(e.getMessage());
				}
			}
		}
		
		System.out.println("[DEBUG]: Clipboard context not reconised!");
	}

	/// <summary>
	/// Reads a string to the user
	/// </summary>
	/// <param name="reReadAnyways">
	/// If set to true , then there is no check for an new copy event, and the data is used regardless.
	/// </param>
	/// <param name="messageToRead">
	/// The string to read to the user.
	/// </param>
	/// <param name="setLastRead">
	/// Set to true if this message should be stored as the last read message
	/// </param>
	public void read(boolean reReadAnyways, String  messageToRead,boolean  setLastRead)
	{
		// Calls that are not forced warn the user with a modal dialog while paused; forced calls
		// skip the dialog but are still dropped by the next check.
		if(S_paused && !reReadAnyways)
		{
			JOptionPane.showMessageDialog(null, "When paused , any text copied to the clipboard is ignored!",
					"[ClipReader] Please note", JOptionPane.INFORMATION_MESSAGE);
		}
		
		if(S_paused)
		{
			System.out.println("[DUBEG]Reading is off, so text is not read.");
			return; // he doesnt want to be disturbed.
		}
		
		// Swallows the first call made during start-up, then clears the flag so later calls
		// proceed.
		if(_startingUp)
		{
			_startingUp = false;
			return;
		}
		
		// Substitution happens before the repeat check, so the comparison with _lastRead uses
		// substituted text.
		String  withPronunciations = getPronunciations(messageToRead);
		
        // Example with the ini file present: copying "hello" twice stores "hello " the first time,
        // because getPronunciations appends a space, and the second copy matches and is ignored.
        // The spoken notice is given only once, since _copyMessage then stays true.
        if(StringSupport.equals(_lastRead, withPronunciations) && !reReadAnyways)
        {
        	System.out.println("[DEBUG]: Same data detected on clipboard.");
        	if(!_copyMessage)
        	{
              S_ss.speakPlainText("The same thing was copied to the clipboard again, I will ignore this sort of thing from now on",S_listener);
              _copyMessage = true;
        	}
        	return;
        }
       
       if(setLastRead)
       {
          _lastRead = withPronunciations;
       }
       
        // Cancels the current speech so the new text replaces it instead of queuing behind it.
        if(S_isReading )
        {
     	   S_ss.cancelAll();
        }
        
        S_ss.speakPlainText(withPronunciations,S_listener);
        // Tells Program there is now a last-read text to offer.
        _gram.enableLastRead();

	}
	
	/**
	 * Replaces words with the custom pronunciations from the ini file's
	 * [pronunciation] section, if the file exists.
	 */
	private String getPronunciations(String clipBoardText) {
		String  location = getIniFileLocation();
		if(! (new File(location).exists()))
		{
			
			// Without the ini file, the text is spoken unchanged.
			return clipBoardText;
		}
		  
		Path  thePath = FileSystems.getDefault().getPath(getIniFileLocation());
		
        List<String>  allLines;

		try {
			// A read failure shows a warning on each call and falls back to the unchanged text.
			allLines = Files.readAllLines(thePath);
		} catch (IOException  ex) {
	          ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
        		 "'Pronunciation.ini' file is unreadable, so custom pronunciations will not be used.",
        		 "No pronunciations",JOptionPane.WARNING_MESSAGE);
			
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException ex1) {
				  if(ex1.getTargetException() instanceof RuntimeException)
				  {
					  RuntimeException  rt = (RuntimeException) ex1.getTargetException();
					  throw rt;
				  }
				  ex1.printStackTrace();
				  System.exit(45);
			} catch (InterruptedException  ex1) {
				Thread.currentThread().interrupt();
		}

			return clipBoardText;
		}
        
        // Counts the lines before the "[pronunciation]" header; with no header, the index equals
        // the line count and the loop below never runs.
        int  pronunciationSectionIndex=0;
        //search to the pronunciation section of the file
        for(String  line : allLines)
        {
        	if(line.equals("[pronunciation]"))
        	{
        		break;
        	}
        	
        	pronunciationSectionIndex++;
        }
        
        char[]  spaceSep=new char[]{' '}; 
        // Splits on single spaces only, so tabs and line breaks stay inside words.
        String[]  words = clipBoardText.split(StringSupport.charAltsToRegex(spaceSep));
        
        // Example: the lines "[general]", "x=1", "[pronunciation]", "SQL=sequel", "[other]" give
        // an index of 2, so the loop skips the header, applies SQL=sequel and stops at "[other]";
        // "x=1" is never used.
        for(int  loopCounter = pronunciationSectionIndex ; loopCounter < allLines.size() ; loopCounter++)
        {
        	if(StringHelper.isAllWhiteSpace(allLines.get(loopCounter)) ||
        	   allLines.get(loopCounter).equals("[pronunciation]"))
        	{
        		//empty line or fake pronunciantion header. move to next line
        		continue;
        	}
        	
        	// Any bracket ends the section, so a key or value that contains "[" or "]" ends it
        	// too.
        	if(allLines.get(loopCounter).contains("[") || allLines.get(loopCounter).contains("]"))
        	{
        		//new section... 
        		break;
        	}
        	
        	
        	char[]  separators=new char[]{'='};
        	// "SQL=" splits into one part and is skipped, while "a=b=c" yields key "a" and value
        	// "b", dropping "c".
        	String[]  keyAndValue = allLines.get(loopCounter).split(StringSupport.charAltsToRegex(separators));
        	if(keyAndValue.length < 2)
        	{
        		//no value to say instead. move to next line
        		continue;
        	}
        	String  oldValue = keyAndValue[0];
        	String  newValue = keyAndValue[1];
        	
        	
        	int  pos=0;
        	for(String  word : words)
        	{
        		// Both sides are trimmed, so "SQL\n" at the end of a clipboard line still matches
        		// "SQL"; the replacement is the trimmed value, so that line break is not kept.
        		if(StringSupport.equals(StringSupport.Trim(word), StringSupport.Trim(oldValue)))
        		{
        			 // Every match is replaced, and later lines see the words already replaced, so
        			 // "A=B" followed by "B=C" turns "A" into "C".
        			 words[pos] = StringSupport.Trim(newValue);
        		}
        		
        		pos++;
        	}
        }

        
        StringBuilder  sb=new StringBuilder();
        // Adds one space after each word, so the output ends with a space: "read SQL" becomes
        // "read sequel ".
        for(String  word : words)
        {
        	sb.append(word+" ");
        }
     
        
		return sb.toString();
	}

	/**
	 * stops the synthesizes
	 */
	@Override
	public void dispose() {
         // Delegates to finalize, which deallocates the shared engine.
         this.finalize();
         
	}

	public void pause()
	{
		// Set before the engine pauses, so reads are refused from then on.
		S_paused = true;
		S_ss.pause();
	}
	
	public void resume()
	{
		// Cleared before resuming, so reading works again even if the resume throws an
		// AudioException, which is only shown to the user.
		S_paused = false;

		try 
		{
			S_ss.resume();
		} 
		catch (AudioException e) 
		{
			JOptionPane.showMessageDialog(null, e.getMessage());
			e.printStackTrace();
		} 
		catch (EngineStateError e) 
		{
			e.printStackTrace();
			System.exit(13);
		}
	}

	public boolean getpaused() 
	{
		return S_paused;
	}

	public void reRead()
	{
		// While paused, it only shows the note and returns.
		if(S_paused)
		{
			   ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
            		 "When paused , any text copied to the clipboard is ignored!","[ClipReader] Please note",JOptionPane.INFORMATION_MESSAGE);
		       
	          try
	          {
	        	  SwingUtilities.invokeAndWait(runnable);
	          }catch (InvocationTargetException ex) {
	      		  if(ex.getTargetException() instanceof RuntimeException)
				  {
					 RuntimeException  rt = (RuntimeException) ex.getTargetException();
					 throw rt;
				  }
	      		 ex.printStackTrace();
	      		System.exit(48);
	      	 } catch (InterruptedException  ex) {
	     			Thread.currentThread().interrupt();
	     		}

			return;
		
		}
		
		try
		{
			// Queues _lastRead without cancelling speech in progress; if nothing has been read
			// yet, this is the empty string.
			S_ss.speakPlainText(_lastRead, S_listener);
		}
		catch (EngineStateError e) 
		{
			e.printStackTrace();
			System.exit(4);
		}
	}

	public String getlastRead()
	{
		return _lastRead;
	}

	public void doNotWarnUserOfMissingFile() 
	{
		
	}

	/**
	 * When speaking, it cancels the current speech, switches the voice and speaks the last text
	 * again in the new voice; otherwise it only changes the voice, which then applies to the next
	 * speech.
	 */
	public void changeVoice(String voiceName) 
	{
		if(S_isReading)
		{
			stop();
			this.setVoice(voiceName);
			reRead();
		}else{
			this.setVoice(voiceName);
		}
		
	}

	public String getCurrentVoice() 
	{
		return S_ss.getSynthesizerProperties().getVoice().getName();
	}
	
	/**
	 * Builds a JSAPI voice from the named FreeTTS voice, mapping its age and gender to JSAPI
	 * constants and copying its style, then sets it on the engine.
	 */
	private void setVoice(String voiceName) {

		VoiceManager  vm = VoiceManager.getInstance();
		Voice  freeTTSVoice = vm.getVoice(voiceName);
		javax.speech.synthesis.Voice  convertedVoice = new javax.speech.synthesis.Voice();
		convertedVoice.setName(freeTTSVoice.getName());
		
        int  age = -247;
		if(freeTTSVoice.getAge().equals(Age.CHILD))
		{
			age = javax.speech.synthesis.Voice.AGE_CHILD ;
		}
		else if(freeTTSVoice.getAge().equals(Age.MIDDLE_ADULT))
		{
			age = javax.speech.synthesis.Voice.AGE_MIDDLE_ADULT;
		}
		else if(freeTTSVoice.getAge().equals(Age.OLDER_ADULT))
		{
			age = javax.speech.synthesis.Voice.AGE_OLDER_ADULT;
		}
		else if(freeTTSVoice.getAge().equals(Age.TEENAGER))
		{
			age = javax.speech.synthesis.Voice.AGE_TEENAGER;
		}
		else if(freeTTSVoice.getAge().equals(Age.YOUNGER_ADULT))
		{
			age = javax.speech.synthesis.Voice.AGE_YOUNGER_ADULT;
		}
		else if(freeTTSVoice.getAge().equals(Age.NEUTRAL))
		{
			age = javax.speech.synthesis.Voice.AGE_NEUTRAL;
		}
        else if(freeTTSVoice.getAge().equals(Age.DONT_CARE))
		{
			age = javax.speech.synthesis.Voice.AGE_DONT_CARE;
		}
		else
		{
			// Any age not matched above maps to AGE_DONT_CARE with a warning.
			age = javax.speech.synthesis.Voice.AGE_DONT_CARE;
			System.out.println("[WARNING]: voice age type could not be detemind, useing 'don't care");
		}
		
		convertedVoice.setAge(age);
		
		int  gender=0;
		if(freeTTSVoice.getGender().equals(Gender.FEMALE))
		{
			gender = javax.speech.synthesis.Voice.GENDER_FEMALE ;
		}
		else if(freeTTSVoice.getGender().equals(Gender.MALE))
		{
			gender = javax.speech.synthesis.Voice.GENDER_MALE ;
		}
		else if(freeTTSVoice.getGender().equals(Gender.NEUTRAL))
		{
			gender = javax.speech.synthesis.Voice.GENDER_NEUTRAL ;
		}
		else if(freeTTSVoice.getGender().equals(Gender.NEUTRAL))
		{
			gender = javax.speech.synthesis.Voice.GENDER_DONT_CARE ;
			System.out.println("[WARNING]: voice gender type could not be detemind, useing 'don't care");
		}
		else
		{
			gender = javax.speech.synthesis.Voice.GENDER_DONT_CARE ;
		}
		
		convertedVoice.setGender(gender);
		convertedVoice.setStyle(freeTTSVoice.getStyle());
		
		try 
		{
			// A PropertyVetoException means the engine refused the voice, and the program exits
			// with status 4.
			S_ss.getSynthesizerProperties().setVoice(convertedVoice);
		} catch (PropertyVetoException  e) {
			System.err.println("You(the programmer) have failed to set the voice correctly, pleas fix this!");
			e.printStackTrace();
			System.exit(4);
		}
	}


	@Override
	public void flavorsChanged(FlavorEvent e) {
		// Called on each clipboard flavor change; it reads the clipboard's current contents.
		this.read();
	}


	public void setVolume(int requestedVol) {
		try {
			// Dividing by 100F keeps the fraction: 75 gives 0.75F, where integer division would
			// give 0.
			S_ss.getSynthesizerProperties().setVolume(requestedVol / 100F);
		} catch (PropertyVetoException  ex) {
			ex.printStackTrace();
			System.exit(20);
		}	
	}
}
