/*
 * Drives the one program that startProgram starts in this JVM, mostly through its tray icon. Menu
 * items are looked up by label and their events are handed straight to the Program listener on the
 * event thread, as if clicked. Text reaches the system clipboard through the xclip command. Speech
 * is counted by the speech.raw files in the working folder, one per utterance. All tests share
 * that program, its SpeechController and the file count, so most checks compare with a count taken
 * just before, and waitFor polls for every outcome that takes time.
 */
package SyroVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.speech.synthesis.Synthesizer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the running program does, tested in this JVM: Program.Main() started once from the run folder,
 * with a home of its own, under Xvfb with trayer and the stand-in sound card.
 */
public class ProgramIT
{
	/**
	 * The first tray icon. The Program is its first action listener, so its handlers can be called
	 * directly.
	 */
	private static TrayIcon S_icon;
	private static Program S_gram;
	private static SpeechController S_speechController;
	private static boolean S_reReadEnabledAtStart;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		Path home = startHome("program-home");
		// Set before Main so the program starts from this fresh home.
		System.setProperty("user.home", home.toString());
		Program.Main();
		S_icon = SystemTray.getSystemTray().getTrayIcons()[0];
		S_gram = (Program) S_icon.getActionListeners()[0];
		S_speechController = (SpeechController) field(Program.class, "S_speechController");
		// Recorded before any test copies text, since tests run in no set order and a later read
		// would enable Re-Read.
		S_reReadEnabledAtStart = item("Re-Read").isEnabled();
	}

	/** A new home for the program, holding the speech.properties that a first start moves there. */
	static Path startHome(String name) throws Exception
	{
		Path home = Paths.get(System.getProperty("basedir"), "target", name);
		if (Files.exists(home))
		{
			// Reverse order puts children before their folders, for example home/ClipReader/x
			// before home/ClipReader before home, because a folder is only deleted once it is
			// empty.
			Files.walk(home).sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
		}
		Files.createDirectories(home);
		Files.copy(Paths.get(System.getProperty("basedir"), "src", "main", "run", "speech.properties"),
				home.resolve("speech.properties"));
		return home;
	}

	@Test
	public void readsEachCopyAndTellsOfARepeatOnce() throws Exception
	{
		int before = copyAndRead("first text");
		// The read text comes back with one trailing space.
		assertEquals("first text ", S_speechController.getlastRead());
		assertEquals(before + 1, copyAndRead("second text"));
		assertEquals("second text ", S_speechController.getlastRead());
		// copyAndRead can't be used here: getlastRead stays "second text " and its wait would
		// fail. The same text is read once more, reaching before + 2.
		copy("second text");
		waitFor(() -> utterances() == before + 2);
		waitForSilence();
		copy("second text");
		// A missing utterance can't be waited for, so a fixed pause is given before counting.
		Thread.sleep(2000);
		assertEquals(before + 2, utterances());
	}

	@Test
	public void pronunciationsAreEditedCheckedAndUsed() throws Exception
	{
		Path ini = Paths.get(S_speechController.getIniFileLocation());
		click("Pronunciations");
		JFrame editor = (JFrame) waitFor(() -> window("Pronastastion"));
		JTextArea text = find(editor, JTextArea.class);
		// The editor first shows the ini as saved, "[pronunciation]".
		waitFor(() -> text.getText().equals("[pronunciation]"));
		// A line without '=' is refused with the "eqauls missing" message, and the file keeps its
		// old text.
		text.setText("[pronunciation]\nhello");
		// invokeLater, not invokeAndWait: the click opens a modal message that holds the event
		// thread until dismiss presses its button.
		SwingUtilities.invokeLater(() -> find(editor, AbstractButton.class).doClick());
		dismiss("eqauls missing");
		assertEquals("[pronunciation]", Files.readString(ini));
		// as saved on Windows, with a blank line, a word without a value and one that is not ASCII
		String saved = "[pronunciation]\r\n\r\nhello=howdy\r\nthere=\r\nw\u00f6rld=world";
		text.setText(saved);
		SwingUtilities.invokeLater(() -> find(editor, AbstractButton.class).doClick());
		waitFor(() -> !editor.isVisible());
		assertEquals(saved, Files.readString(ini));
		copyAndRead("hello there w\u00f6rld");
		// hello becomes howdy, "there=" with no value leaves there as it is, and wörld becomes
		// world.
		assertEquals("howdy there world ", S_speechController.getlastRead());
	}

	@Test
	public void copiesAreIgnoredWhilePaused() throws Exception
	{
		copyAndRead("before the pause");
		click("Pause");
		assertNotNull(item("Play"));
		int before = utterances();
		copy("made while paused");
		// A copy made while paused brings up this notice. It must be pressed away before counting.
		dismiss("[ClipReader] Please note");
		Thread.sleep(1000);
		assertEquals(before, utterances());
		assertEquals("before the pause ", S_speechController.getlastRead());
		click("Play");
		assertNotNull(item("Pause"));
		copyAndRead("after the pause");
	}

	@Test
	public void reReadSpeaksTheLastTextAgain() throws Exception
	{
		// Re-Read starts disabled because nothing has been read yet.
		assertFalse(S_reReadEnabledAtStart);
		int read = copyAndRead("read me again & again <3");
		assertTrue(item("Re-Read").isEnabled());
		click("Re-Read");
		waitFor(() -> utterances() == read + 1);
	}

	@Test
	public void stopCancelsTheRestOfTheText() throws Exception
	{
		StringBuilder text = new StringBuilder();
		// Twenty sentences, so reading is still going on when Stop arrives.
		for (int sentence = 1; sentence <= 20; sentence++)
		{
			text.append("This is sentence number ").append(sentence).append(" of a long text. ");
		}
		copy(text.toString());
		waitFor(() -> SpeechController.S_isReading);
		int spoken = utterances();
		click("Stop");
		waitFor(() -> !SpeechController.S_isReading);
		Thread.sleep(3000);
		// One more utterance is allowed: the one already under way when Stop came.
		assertTrue(utterances() <= spoken + 1);
	}

	@Test
	public void choosingAVoiceUsesAndSavesIt() throws Exception
	{
		Menu voices = (Menu) item("Voices");
		CheckboxMenuItem kevin = null, kevin16 = null;
		for (int x = 0; x != voices.getItemCount(); x++)
		{
			CheckboxMenuItem voice = (CheckboxMenuItem) voices.getItem(x);
			if (voice.getLabel().equals("kevin"))
			{
				kevin = voice;
			}
			else if (voice.getLabel().equals("kevin16"))
			{
				kevin16 = voice;
			}
		}
		// kevin is the voice checked at start.
		assertTrue(kevin.getState());
		// A copy that can be used in the lambda, since kevin16 is assigned more than once.
		CheckboxMenuItem chosen = kevin16;
		// setState fires no ItemEvent, so the program's itemStateChanged is called with one by
		// hand.
		chosen.setState(true);
		SwingUtilities.invokeAndWait(() -> S_gram.itemStateChanged(
				new ItemEvent(chosen, ItemEvent.ITEM_STATE_CHANGED, "kevin16", ItemEvent.SELECTED)));
		assertEquals("kevin16", S_speechController.getCurrentVoice());
		assertEquals("kevin16", Files.readString(Paths.get(Program.getSettingsFolder(), ".preferedVoice.voc")));
		assertFalse(kevin.getState());
	}

	@Test
	public void volumeWindowSetsAndSavesTheVolume() throws Exception
	{
		// A click count of 2 is a double click on the tray icon, which opens the Volume window.
		// The Label only serves as the event's source.
		SwingUtilities.invokeAndWait(() -> S_gram.mouseClicked(
				new MouseEvent(new Label(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false)));
		JFrame volume = (JFrame) waitFor(() -> window("Volume"));
		SwingUtilities.invokeAndWait(() -> find(volume, JSlider.class).setValue(40));
		Synthesizer synthesizer = (Synthesizer) field(SpeechController.class, "S_ss");
		// Slider value 40 gives a synthesizer volume of 40 / 100 = 0.4.
		assertEquals(0.4f, synthesizer.getSynthesizerProperties().getVolume(), 0.001f);
		SwingUtilities.invokeAndWait(() -> find(volume, AbstractButton.class).doClick());
		// Pressing the window's button saves the slider value as text in .properties.xml and hides
		// the window.
		assertEquals("40", savedVolume(Paths.get(Program.getSettingsFolder())));
		assertFalse(volume.isVisible());
	}

	/** The volume saved in the settings folder's .properties.xml. */
	static String savedVolume(Path settings) throws Exception
	{
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(settings.resolve(".properties.xml").toFile()))
		{
			saved.loadFromXML(in);
		}
		return saved.getProperty("volume");
	}

	static Object field(Class<?> owner, String name) throws Exception
	{
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// null as the object, since only static fields are read.
		return field.get(null);
	}

	/** Copies the text as another program does, waits till it is read: the utterances then. */
	private static int copyAndRead(String text) throws Exception
	{
		// Waiting first keeps speech from an earlier test out of the count.
		waitForSilence();
		int before = utterances();
		String lastRead = S_speechController.getlastRead();
		copy(text);
		// Both must hold: the text was read and exactly one new utterance was written.
		waitFor(() -> !S_speechController.getlastRead().equals(lastRead) && utterances() == before + 1);
		waitForSilence();
		return utterances();
	}

	private static void copy(String text) throws Exception
	{
		Process xclip = new ProcessBuilder("xclip", "-selection", "clipboard")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Closing xclip's input ends the text it puts on the clipboard. Only then can waitFor
		// return.
		try (OutputStream in = xclip.getOutputStream())
		{
			in.write(text.getBytes("UTF-8"));
		}
		xclip.waitFor();
	}

	/** The files the stand-in sound card has written, one an utterance. */
	private static File[] speechFiles()
	{
		return new File(".").listFiles((dir, name) -> name.startsWith("speech.raw"));
	}

	private static int utterances()
	{
		return speechFiles().length;
	}

	/** Waits till nothing is read and the stand-in sound card has written nothing for half a second. */
	private static void waitForSilence() throws Exception
	{
		// Each speech file must be older than 500 ms, so an utterance still being written keeps
		// the wait going.
		waitFor(() -> !SpeechController.S_isReading && Arrays.stream(speechFiles()).allMatch(
				file -> System.currentTimeMillis() - file.lastModified() > 500));
	}

	private static MenuItem item(String label)
	{
		// Only the popup's top-level items are searched, so items inside Voices are not found.
		// Returns null when no label matches.
		for (int x = 0; x != S_icon.getPopupMenu().getItemCount(); x++)
		{
			if (S_icon.getPopupMenu().getItem(x).getLabel().equals(label))
			{
				return S_icon.getPopupMenu().getItem(x);
			}
		}
		return null;
	}

	private static void click(String label) throws Exception
	{
		MenuItem item = item(label);
		// invokeAndWait returns once the handler has finished on the event thread.
		SwingUtilities.invokeAndWait(() -> S_gram.actionPerformed(
				new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
	}

	private static Window window(String title)
	{
		for (Window window : Window.getWindows())
		{
			// && binds tighter than ||, so isShowing applies to both the frame and the dialog
			// case, and a hidden window with that title is skipped.
			if (window.isShowing() && (window instanceof JFrame && ((JFrame) window).getTitle().equals(title)
					|| window instanceof JDialog && ((JDialog) window).getTitle().equals(title)))
			{
				return window;
			}
		}
		return null;
	}

	/** Presses the button of the message with that title. */
	private static void dismiss(String title) throws Exception
	{
		Window message = waitFor(() -> window(title));
		SwingUtilities.invokeAndWait(() -> find((Container) message, AbstractButton.class).doClick());
	}

	private static <T> T find(Container container, Class<T> type)
	{
		for (Component component : container.getComponents())
		{
			// Depth-first, in component order, so the first match found is returned even when
			// there are several.
			T found = type.isInstance(component) ? type.cast(component)
					: component instanceof Container ? find((Container) component, type) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Waits up to 20 seconds for the condition to hold, or for a value. */
	static <T> T waitFor(Callable<T> condition) throws Exception
	{
		// Polls every 100 ms until 20 seconds have passed.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
		{
			T value = condition.call();
			// null and Boolean.FALSE mean "not yet". For example, window returns null until the
			// window shows, and then the window itself is returned.
			if (value != null && !Boolean.FALSE.equals(value))
			{
				return value;
			}
		}
		// The test fails when time runs out.
		throw new AssertionError("waited in vain");
	}
}
