package SyroVo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.concurrent.Semaphore;

/**
 * Has the SpeechController read each text copied to the system clipboard, the same text again too.
 * It keeps ownership of the clipboard's contents, so every copy made elsewhere takes that away and
 * tells it.
 */
public class ClipBoardListener extends Thread implements ClipboardOwner
{
	private SpeechController _sc;
	private Clipboard _systemCB = Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * Counts lost ownerships and failed retakes; each one pending lets the loop run once more, so
	 * two quick copies can give two reads.
	 */
	private Semaphore _copied = new Semaphore(0);

	public ClipBoardListener(SpeechController sc)
	{
		_sc = sc;
		// A daemon, so this endless loop never keeps the JVM alive.
		setDaemon(true);
	}

	@Override
	public void run()
	{
		takeOwnership();
		while (true)
		{
			try
			{
				_copied.acquire();
				// let the program that copied finish taking the clipboard
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (takeOwnership())
			{
				_sc.read();
			}
		}
	}

	/** False when another program still holds the clipboard; it is then tried again as after a copy. */
	private boolean takeOwnership()
	{
		try
		{
			// Putting back the current contents with this as owner keeps the text, and makes the
			// next copy elsewhere call lostOwnership.
			_systemCB.setContents(_systemCB.getContents(this), this);
			return true;
		}
		catch (IllegalStateException e)
		{
			_copied.release();
			return false;
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		_copied.release();
	}
}
