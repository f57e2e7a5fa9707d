/*
 * Starts a system-tray speech reader and then handles its menus. Main runs the startup steps in
 * order: check for an audio output line, make sure speech.properties sits in the user's home, take
 * a single-instance file lock, install the tray icon, write default settings files on first run,
 * create the shared SpeechController, build the voice and command menus, and apply the stored
 * volume. After that the program runs only through AWT callbacks: actionPerformed dispatches popup
 * items by label, mouseClicked opens the volume window, and itemStateChanged switches and saves
 * the voice. Most failures show a dialog through ShowJoptinPaneErorMessageRunnable and exit with a
 * status particular to that step.
 */
package SyroVo;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The main class of the app, this should be run to start the app.
 *
 */
public class Program implements MouseListener, ActionListener,
		ItemListener {
	/**
	 * Text of the latest tray notification; notifyUser writes it.
	 */
	private static String S_lastMessage;
	/**
	 * Tray icon whose popup menu holds the command items; the label-scanning helpers find menu
	 * items through it rather than keeping references.
	 */
	private TrayIcon _trayIcon = null;
	/**
	 * Static so the static setVolume can reach it; created in Main after the settings files exist
	 * and before the voice menu, setVolume or any menu action uses it.
	 */
	private static SpeechController S_speechController;
	/**
	 * Submenu holding one CheckboxMenuItem per installed voice; Main fills it and adds it to the
	 * tray popup.
	 */
	private PopupMenu _voiceMenu;

	/**
	 * Only the empty voice submenu is built here; Main adds the items and the tray icon later.
	 */
	public Program(){
		_voiceMenu = new PopupMenu("Voices");
	}
	/**
	 * The main entry point of the app
	 * 
	 * @param args
	 *            The command-line arguments (they are ignored)
	 * @throws InterruptedException
	 */
	public static void main(final String[] args) throws InterruptedException {
		// main returns when Main finishes; from then on the program runs through the listeners
		// registered on the tray icon and its menus.
		Main();
	}

	/**
	 * Returns true when this process gains an exclusive lock on lockFile and false when another
	 * program already holds it. The file and lock are kept open for the life of the process; the
	 * shutdown hook releases and deletes them. Any other failure shows a dialog and exits with
	 * status 7.
	 */
	private static boolean lockInstance(final String lockFile)
			throws InterruptedException {
		try {
			final File file = new File(lockFile);
			final RandomAccessFile randomAccessFile = new RandomAccessFile(file,
					"rw");
			// tryLock returns null when another program holds an overlapping lock; an overlapping
			// lock in this same JVM throws instead and ends up in the catch below.
			final FileLock fileLock = randomAccessFile.getChannel().tryLock();

			if (fileLock == null) {
				return false;

			}

			// The hook frees the lock and deletes the file so the next start can lock it again.
			// Its error paths use halt, because calling System.exit from inside a shutdown hook
			// blocks forever.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					try {
						fileLock.release();
						randomAccessFile.close();
						file.delete();
					} catch (final IOException e) {
						System.err
								.println("Sorry something went wrong and the program could not start, error 6");
						ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "Something went wrong and the progrma won't start", "fatel errr", JOptionPane.ERROR_MESSAGE);
						try {
							// invokeAndWait shows the dialog on the event thread and blocks until
							// the user closes it.
							SwingUtilities.invokeAndWait(runnable);
						} catch (InvocationTargetException e1) {
							// This unwrapping recurs for every dialog in this class: a
							// RuntimeException thrown by the dialog code is rethrown as is, while
							// any other cause is printed and ends the process with status 45.
							if(e1.getTargetException() instanceof RuntimeException){
								RuntimeException rt=(RuntimeException)e1.getTargetException();
								throw rt;
							}else{
								e1.printStackTrace();
								Runtime.getRuntime().halt(45);
							}
						} catch (InterruptedException e1) {
							// Restores the interrupt flag, then falls through to the halt below.
							Thread.currentThread().interrupt();
						}
						e.printStackTrace();
						Runtime.getRuntime().halt(6);
					}
				}
			});
			return true;
		} catch (final Exception e) {
			System.err
					.println("Sorry something went wrong and the program could not start, error 7");
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "Something went wrong and the progrma won't start", "fatel errr", JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e1) {
				if(e1.getTargetException() instanceof RuntimeException){
				RuntimeException rt=(RuntimeException)	e1.getTargetException();
				throw rt;
				}else{
					e1.printStackTrace();
					System.exit(45);
				}
			} catch (InterruptedException e1) {
				// Unlike the other handlers, this one lets the interrupt propagate, which the
				// method's throws clause allows.
				throw e1;
			}
			e.printStackTrace();
			System.exit(7);
			return false;
		}
	}

	/**
	 * The order matters: SpeechController must exist before changeVoice and setVolume run, and the
	 * tray icon must be added before menus are attached or notifyUser is called.
	 */
	static void Main() throws InterruptedException {
		if (!checkForSoundCard()) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null,
					"You have no working sound card, so you can't run this program, sorry",
					"[ClipReader] No sound card!",
					JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e) {
				if (e.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e
							.getTargetException();
					throw rt;
				} else {
					e.printStackTrace();
					System.exit(45);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.err.println("No sound card, exiting...");
			System.exit(15);
		}
		// maybe we didn't find the file because it is simply in the runDir; fix
		// that
		final String filePath = System.getProperty("user.home")
				+ File.separatorChar + "speech.properties";
		File speechPropertiesInHome = new File(filePath);
		if (!speechPropertiesInHome.exists()) {
			final File speechProperties = new File("speech.properties");
			if (!speechProperties.exists()) {
				printMissingFileErrorAndDie(speechProperties.getName());
			} else {
				final Path toPath = Paths.get(filePath);
				try {
					// Without REPLACE_EXISTING, Files.move fails on an existing target; the exists
					// check above rules that out here.
					Files.move(Paths.get(speechProperties.getPath()), toPath);
				} catch (IOException e) {
					ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null,"An error has occred while attempting to copy 'speech.properties' to'" + filePath
									+ "'.\n"
									+ " This file must be moved there for this software to function. See the readme for details.\n"
									+"Here is the erorr:\n"+e.getMessage(), 
									"Error while moveing file", JOptionPane.ERROR_MESSAGE);
					try {
						SwingUtilities.invokeAndWait(runnable);
					} catch (InvocationTargetException ex) {
						if (ex.getTargetException() instanceof RuntimeException) {
							RuntimeException rt = (RuntimeException) ex
									.getTargetException();
							throw rt;
						} else {
							ex.printStackTrace();
							System.exit(45);
						}
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
					}
					System.exit(23);
				}
			}

		}
		final Program gram = new Program();
		// ".lock" is a relative path, so it resolves against the working directory; the one-copy
		// check therefore applies only between processes started from the same directory.
		if (!lockInstance(".lock")) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable (null,
					"You can only run one copy of this program, sorry.",
					"Only one copy allowed!", JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e) {
				if (e.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e
							.getTargetException();
					throw rt;
				} else {
					e.printStackTrace();
					System.exit(45);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.exit(8);
		}
		// Separator for the settings paths: a backslash only when the lowercased os.name is
		// exactly "windows", otherwise a forward slash; getSlashChar and getSettingsFolder use the
		// same rule.
		final char slashChar;
		if (System.getProperty("os.name").toLowerCase().equals("windows")) {
			slashChar = '\\';
		} else {
			slashChar = '/';
		}
		BufferedImage iconForTray = null;
		try {
			iconForTray = ImageIO.read(new File("cr.png"));
		} catch (final IOException e1) {
			// An IOException while reading cr.png from the working directory ends the program with
			// status 9.
			printMissingFileErrorAndDie(e1);
		}
		try {
			gram._trayIcon = new TrayIcon(iconForTray);
			// actionPerformed also receives the icon's own action events; its MenuItem check
			// ignores them.
			gram._trayIcon.addActionListener(gram);
			// getSystemTray throws UnsupportedOperationException when no tray exists, and add
			// throws AWTException; both exit with status 24.
			final SystemTray theTray = SystemTray.getSystemTray();
			theTray.add(gram._trayIcon);

		} catch (final UnsupportedOperationException | AWTException ex) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable (null, "Sorry a 'system tray' is needed to run this software!",
					"You have no System Trey", JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e) {
				if (e.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e
							.getTargetException();
					throw rt;
				} else {
					e.printStackTrace();
					System.exit(45);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.exit(24);
		}
		final String[] voiceNames = SpeechController.getInstalledVoiceNames();
		// If there is no pronuciationsi file, make them...
		final String folderPath = getSettingsFolder();
		final File ClipReader = new File(folderPath);
		// Defaults are written only when the whole settings folder is absent. If the folder exists
		// but .preferedVoice.voc is missing, the read below throws FileNotFoundException and the
		// program exits with status 9.
		if (!ClipReader.exists()) {
			ClipReader.mkdirs();
			final String path = ClipReader.getPath();
			final File pronunciationFile = new File(path + slashChar
					+ "pronunciation.ini");
			try {

				final FileWriter fw = new FileWriter(pronunciationFile);
				final BufferedWriter bw = new BufferedWriter(fw);
				// The pronunciation file starts with only its section header.
				bw.write("[pronunciation]");
				bw.close();
			} catch (IOException e) {
				// Any answer other than Yes exits with status 8; Yes goes on without the file.
				final int result = JOptionPane.showConfirmDialog(null, e
						.getMessage()
						+ ". Continue?");
				if (result != JOptionPane.YES_OPTION) {
					System.exit(8);
				}
			}
			final File preferedVoice = new File(path + slashChar
					+ ".preferedVoice.voc");
			try {
				final FileWriter fw = new FileWriter(preferedVoice);
				final BufferedWriter bw = new BufferedWriter(fw);

				// Default stored voice name, used on first run.
				bw.write("kevin");
				bw.close();
			} catch (IOException e) {
				ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, e.getMessage()
						+ ". System will now exit", "crital error",
						JOptionPane.ERROR_MESSAGE);
				try {
					SwingUtilities.invokeAndWait(runnable);
				} catch (InvocationTargetException e1) {
					if (e1.getTargetException() instanceof RuntimeException) {
						RuntimeException rt = (RuntimeException) e1
								.getTargetException();
						throw rt;
					} else {
						e1.printStackTrace();
						System.exit(45);

					}
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
				}
				System.exit(9);
			}
		}
		S_speechController = new SpeechController(gram);
		final String path = ClipReader.getPath();
		final File preferedVoice = new File(path + slashChar
				+ ".preferedVoice.voc");
		try {
			final FileReader reader = new FileReader(preferedVoice);
			final BufferedReader br = new BufferedReader(reader);
			// Only the first line is read. An empty file yields null, which matches no voice name,
			// so no box is checked and changeVoice is not called.
			final String nameOfSelVoice = br.readLine();
			br.close();
			for (final String voiceName : voiceNames) {

				// Matching is case-sensitive. Example: stored "kevin" checks that box without
				// calling changeVoice, while a stored name that is not installed leaves every box
				// unchecked.
				if (voiceName.equals(nameOfSelVoice)) {
					// this voice is chosen already so load with kevin and then
					// switch over to the new voice
					gram._voiceMenu.add(new CheckboxMenuItem(voiceName, true));
					if (!voiceName.equals("kevin")) {
						S_speechController.changeVoice(voiceName);
					}
				} else {
					gram._voiceMenu
							.add(new CheckboxMenuItem(voiceName, false));
				}
			}
			// Listeners are attached only after the items are built, so the initial checked states
			// set in the constructors trigger no itemStateChanged. The cast holds because the loop
			// above adds only CheckboxMenuItems.
			for (int x = 0; x != gram._voiceMenu.getItemCount(); x++) {
				final CheckboxMenuItem item = (CheckboxMenuItem) gram._voiceMenu
						.getItem(x);
				item.addItemListener(gram);
			}

		} catch (final FileNotFoundException e) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable (null,
					e.getMessage() + ". It seems you have cloberd you installation.\n"
							+ " The best thing to do is rename the '" + path
							+ slashChar + "' folder and run the program again.\n"
							+ " It will then make new files. If this does not work contact support. \n"
							+ " ONCE the program is working you can copy your 'pronunciation.ini' from the old folder \n" +
							" To the new one",
					"Program currpted", JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e1) {
				if (e1.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e1
							.getTargetException();
					throw rt;
				} else {
					e1.printStackTrace();
					System.exit(45);

				}
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			System.exit(9);
		} catch (final IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			System.exit(10);
		}
		// These labels are the dispatch keys for actionPerformed, changePausePlayText and
		// enableLastRead, so renaming one here means changing the matching strings there.
		gram._trayIcon.addMouseListener(gram);
		gram._trayIcon.setPopupMenu(new PopupMenu());

		gram._trayIcon.getPopupMenu().add("Pronunciations");
		gram._trayIcon.getPopupMenu().add("Pause");
		final MenuItem reRead = new MenuItem("Re-Read");
		// Re-Read stays disabled until enableLastRead is called.
		reRead.setEnabled(false);
		gram._trayIcon.getPopupMenu().add(reRead);
		gram._trayIcon.getPopupMenu().add("Stop");
		gram._trayIcon.getPopupMenu().add(gram._voiceMenu);
		gram._trayIcon.getPopupMenu().add("Exit");
		// The voice submenu is itself a MenuItem, so it gets this listener too; its label "Voices"
		// matches no branch in actionPerformed.
		for (int x = 0; x != gram._trayIcon.getPopupMenu().getItemCount(); x++) {
			final MenuItem item2 = gram._trayIcon.getPopupMenu().getItem(x);
			item2.addActionListener(gram);
		}
		// set vol
		setVolume();
		gram.notifyUser("Double-click the icon for volume control.",
				"Your reader is ready!", TrayIcon.MessageType.INFO);
		System.out
				.println("[DEBUG]: Last instruction ran, program should now run in the background.");
	}

	/**
	 * Shows a generic damage message, prints the exception text to stderr and exits with status 9.
	 */
	private static void printMissingFileErrorAndDie(final IOException e1) {
		ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "This program has been damaged. please re-download it!", "Oh darn!",
				JOptionPane.ERROR_MESSAGE);
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof RuntimeException) {
				RuntimeException rt = (RuntimeException) e.getTargetException();
				throw rt;
			} else {
				e.printStackTrace();
				System.exit(45);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.err.println(e1.getMessage());
		System.exit(9);
	}

	/**
	 * Names the missing file in the dialog and exits with status 24.
	 */
	private static void printMissingFileErrorAndDie(String fileName) {
		ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "This program has been damaged, a file '"+fileName+"' is missing. \n  please re-download it!",
"ClipReader",
				JOptionPane.ERROR_MESSAGE);
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof RuntimeException) {
				RuntimeException rt = (RuntimeException) e.getTargetException();
				throw rt;
			} else {
				e.printStackTrace();
				System.exit(45);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.exit(24);
	}

	/**
	 * Returns true when at least one mixer can supply a SourceDataLine, the line type used for
	 * playback. The list is used only for its size.
	 */
	private static boolean checkForSoundCard() {
		// Obtain information on all the installed mixers
		final ArrayList<Mixer> available = new ArrayList<Mixer>();
		final Mixer.Info[] devices = AudioSystem.getMixerInfo();
		final Line.Info sourceInfo = new Line.Info(SourceDataLine.class);
		for (int i = 0; i < devices.length; i++) {
			final Mixer.Info mixerInfo = devices[i];
			final Mixer mixer = AudioSystem.getMixer(mixerInfo);
			// figure out whether this Mixer supports any
			// SourceDataLines
			// using the info object created above
			if (mixer.isLineSupported(sourceInfo)) {
				// we found a Mixer that should work with this application
				// add it to our stash for later reference
				available.add(mixer);
			}
		}
		// now, we check to see if we actually found any potential Mixers
		// if we didn't, we should exit now
		if (available.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * On first run, writes .properties.xml with volume 100 but does not pass it to the controller;
	 * on later runs it reads the value and applies it. Example: a stored volume of 60 calls
	 * setVolume(60). An IOException, including a malformed XML file, shows two dialogs and exits
	 * with status 9.
	 */
	private static void setVolume() {
		final File propertiesFile = new File(getSettingsFolder() + getSlashChar()
				+ ".properties.xml");
		try {
			if (!propertiesFile.exists()) {
				final java.io.FileOutputStream fos = new java.io.FileOutputStream(
						propertiesFile);
				Properties props = new Properties();
				props.setProperty("volume","100");
				props.storeToXML(fos, "First load");
				fos.close();
			} else {
				final java.io.FileInputStream fis = 
						new java.io.FileInputStream(propertiesFile);
				Properties props=new Properties();
				props.loadFromXML(fis);
				// A missing "volume" key gives null here, and parseInt then throws
				// NumberFormatException, which the IOException catch does not handle.
				int vol=Integer.parseInt(props.getProperty("volume"));
				S_speechController.setVolume(vol);
				fis.close();
			}
		} catch (IOException e) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "File has been currupted, please re-instal!, details to help with debugging will follow ."
					, "CipReader: Fatel error",
					JOptionPane.ERROR_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
				// Reusing the runnable is possible because invokeAndWait has already finished
				// running the first dialog.
				runnable.recreate(null,e.getMessage(),
						"CipReader: Please screenshot this or write it down, then report it as a bug.", JOptionPane.ERROR_MESSAGE);
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e1) {
				if (e1.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e1
							.getTargetException();
					throw rt;
				} else {
					e1.printStackTrace();
					System.exit(45);
				}
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			
			System.err.println(e.getMessage());
			System.exit(9);
		}
	}

	/**
	 * Disposes the tray state and the controller, then exits with status 0; any exception along
	 * the way exits with status 14.
	 */
	private void exit() {
		try {
			dispose();
			S_speechController.dispose();
			System.out.println("[DEBUG]: The program will now nicely shutdown.");
			System.exit(0);
		} catch (final Exception e) {
			e.printStackTrace();
			System.out
					.println("[DEBUG]: Could not exit nicely, foreing shutdown");
			System.exit(14);
		}
	}

	/**
	 * The static isShowing check keeps a second pronunciation window from opening.
	 */
	private void showPronunciationWindow() {
		if (!PronucationWindow.isShowing()) {
			final PronucationWindow win = new PronucationWindow();
			win.showWindow();
		}
	}

	/**
	 * The label flips before the controller call. Example: choosing "Pause" relabels the item
	 * "Play" and pauses; choosing "Play" flips it back and resumes.
	 */
	private void playOrPause(boolean pause) {
		changePausePlayText();
		if (pause) {
			S_speechController.pause();
		} else {
			S_speechController.resume();
		}

	}

	/**
	 * Resumes before stopping and resets the label, so a stop issued while paused also puts the
	 * menu back to "Pause".
	 */
	private void stop() {
		S_speechController.resume();
		changePausePlayTextToPause();
		S_speechController.stop();
	}

	private void changePausePlayTextToPause() {

		for (int x = 0; x != _trayIcon.getPopupMenu().getItemCount(); x++) {
			if (_trayIcon.getPopupMenu().getItem(x).getLabel().equals("Play")) {
				_trayIcon.getPopupMenu().getItem(x).setLabel("Pause");
			}
		}

	}

	/**
	 * Nulls the tray icon, disposes the controller, then calls Object.finalize. RuntimeExceptions
	 * and Errors from it are rethrown; any other Throwable is printed and exits with status 55.
	 */
	public void dispose() {
		_trayIcon = null;
		S_speechController.dispose();
		try {
			super.finalize();
		} catch (final Throwable e) {
			if (e instanceof RuntimeException) {
				final RuntimeException ex = (RuntimeException) e;
				throw ex;
			} else if (e instanceof Error) {
				final Error theError = (Error) e;
				throw theError;
			} else {
				// this is imposoble but in case it happens send for debugging
				e.printStackTrace();
				System.exit(55);
			}
		}
	}

	/**
	 * Shows a tray balloon and records the message in S_lastMessage.
	 */
	public void notifyUser(final String message, final String title,
			final TrayIcon.MessageType icon) {
		_trayIcon.displayMessage(title, message, icon);
		S_lastMessage = message;
	}

	/**
	 * Example: user.home "/home/u" on a non-Windows system gives "/home/u/ClipReader".
	 */
	public static String getSettingsFolder() {
		final char slashChar;
		if (System.getProperty("os.name").toLowerCase().equals("windows")) {
			slashChar = '\\';
		} else {
			slashChar = '/';
		}
		return System.getProperty("user.home") + slashChar + "ClipReader";
	}

	public static char getSlashChar() {
		final char slashChar;
		if (System.getProperty("os.name").toLowerCase().equals("windows")) {
			slashChar = '\\';
		} else {
			slashChar = '/';
		}
		return slashChar;
	}

	/**
	 * Swaps "Pause" and "Play" on every matching item. The else-if keeps an item from being
	 * flipped twice in one pass.
	 */
	private void changePausePlayText() {
		for (int x = 0; x != _trayIcon.getPopupMenu().getItemCount(); x++) {
			if (_trayIcon.getPopupMenu().getItem(x).getLabel().equals("Pause")) {
				_trayIcon.getPopupMenu().getItem(x).setLabel("Play");
			} else if (_trayIcon.getPopupMenu().getItem(x).getLabel().equals("Play")) {
				_trayIcon.getPopupMenu().getItem(x).setLabel("Pause");
			}
		}
	}

	private void reRead() {
		S_speechController.reRead();
	}

	/**
	 * Makes enableLastRead one-shot; nothing in this class disables Re-Read again.
	 */
	private boolean isEnabled = false;

	/**
	 * Finds the item by label because Main keeps no reference to it.
	 */
	public void enableLastRead() {
		if (!isEnabled) {
			for (int x = 0; x != _trayIcon.getPopupMenu().getItemCount(); x++) {
				if (_trayIcon.getPopupMenu().getItem(x).getLabel().equals("Re-Read")) {
					_trayIcon.getPopupMenu().getItem(x).setEnabled(true);
				}
			}
			isEnabled = true;
		}
	}

	/**
	 * Dispatches on the clicked item's label. One item switches between "Pause" and "Play", so
	 * both branches handle the same item. Pronunciations speaks a loading message only when
	 * nothing is being read.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		System.out.println("Debug=" + event.getSource());
		if (event.getSource() instanceof MenuItem) {
			final MenuItem theItem = (MenuItem) event.getSource();

			if (theItem.getLabel().equals("Re-Read")) {
				reRead();
			} else if (theItem.getLabel().equals("Pronunciations")) {
				if (!SpeechController.S_isReading) {
					S_speechController.read(true, "Loading Pronunciations editor...", false);
				}
				showPronunciationWindow();
			} else if (theItem.getLabel().equals("Pause")) {
				playOrPause(true);
			} else if (theItem.getLabel().equals("Play")) {
				playOrPause(false);
			} else if (theItem.getLabel().equals("Stop")) {
				stop();
			} else if (theItem.getLabel().equals("Exit")) {
				exit();
			}
		}

	}

	@Override
	public void mouseClicked(final MouseEvent event) {

		// Only double clicks open the volume window, and the static isShowing check keeps it to
		// one window.
		if (event.getClickCount() == 2) {
			if (!VolumeWindow.isShowing()) {
				final VolumeWindow vw = new VolumeWindow(S_speechController);
				vw.showWindow();
			}
		}
	}

	@Override
	public void mouseEntered(final MouseEvent event) {
	}

	@Override
	public void mouseExited(final MouseEvent event) {
	}

	@Override
	public void mousePressed(final MouseEvent event) {
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
	}

	/**
	 * Selecting an installed voice switches the controller to it, saves it, and unchecks every
	 * other item. Deselecting the checked voice checks it again, so clicking the current voice
	 * cannot leave none checked. Labels that are not installed voices are ignored. setState on
	 * CheckboxMenuItem fires no ItemEvent, so the loop does not re-enter this method.
	 */
	@Override
	public void itemStateChanged(final ItemEvent event) {
		if (event.getSource() instanceof CheckboxMenuItem) {
			final CheckboxMenuItem theItem = (CheckboxMenuItem) event.getSource();
			final String label = theItem.getLabel();
			final String[] installedVoiceNames = SpeechController
					.getInstalledVoiceNames();
			if (Arrays.asList(installedVoiceNames).contains(label)) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					S_speechController.changeVoice(label);
					saveVoice(label);
					for (int x = 0; x != _voiceMenu.getItemCount(); x++) {
						if (!_voiceMenu.getItem(x).equals(theItem)) {

							CheckboxMenuItem asCboxInner = (CheckboxMenuItem) _voiceMenu
									.getItem(x);
							asCboxInner.setState(false);
						}
					}
				} else {
					theItem.setState(true);
				}
			}
		}

	}

	/**
	 * Overwrites .preferedVoice.voc with the name, building the same folder path as
	 * getSettingsFolder, then reapplies the stored volume through setVolume. A write failure shows
	 * two warnings and prints to stderr but does not exit.
	 */
	private void saveVoice(final String voiceName) {
		final char slashChar;
		if (System.getProperty("os.name").toLowerCase().equals("windows")) {
			slashChar = '\\';
		} else {
			slashChar = '/';
		}
		final String folderPath = System.getProperty("user.home") + slashChar
				+ "ClipReader";
		final File preferedVoice = new File(folderPath + slashChar
				+ ".preferedVoice.voc");
		try {
			final FileWriter fw = new FileWriter(preferedVoice);
			final BufferedWriter bw = new BufferedWriter(fw);

			bw.write(voiceName);
			bw.close();
			setVolume();
		} catch (IOException e) {
			ShowJoptinPaneErorMessageRunnable runnable=new ShowJoptinPaneErorMessageRunnable(null, "It will go back to what it was before.",
					"Could not write prefred voice to disk.",
					JOptionPane.WARNING_MESSAGE);
			try {
				SwingUtilities.invokeAndWait(runnable);
				runnable.recreate(null,e.getMessage(), "More detials", JOptionPane.WARNING_MESSAGE);
				SwingUtilities.invokeAndWait(runnable);
			} catch (InvocationTargetException e1) {
				if (e1.getTargetException() instanceof RuntimeException) {
					RuntimeException rt = (RuntimeException) e1
							.getTargetException();
					throw rt;
				} else {
					e1.printStackTrace();
					System.exit(45);

				}
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			System.err.println(e.getMessage());
		}

	}
}
