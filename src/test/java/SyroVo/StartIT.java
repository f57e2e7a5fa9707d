package SyroVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program in JVMs of its own, started from the run folder under Xvfb with trayer and the
 * stand-in sound card: the start as its user starts it, a second copy, and Exit.
 */
public class StartIT
{
	private static final String LAST_LINE = "[DEBUG]: Last instruction ran, program should now run in the background.";

	@Test(timeout = 120000)
	public void startsOnceAndMakesItsSettingsFolder() throws Exception
	{
		Path home = ProgramIT.startHome("start-home");
		// Without it, the start must bring speech.properties into the home itself.
		Files.delete(home.resolve("speech.properties"));
		Process first = start(home, "-jar", "ClipReader.jar");
		try
		{
			BufferedReader output = new BufferedReader(new InputStreamReader(first.getInputStream()));
			String line;
			// Null means the output ended before the last line, which fails the check below.
			while ((line = output.readLine()) != null && !line.equals(LAST_LINE))
			{
			}
			assertEquals(LAST_LINE, line);
			assertTrue(Files.exists(home.resolve("speech.properties")));
			Path settings = home.resolve("ClipReader");
			assertEquals("[pronunciation]", Files.readString(settings.resolve("pronunciation.ini")));
			assertEquals("kevin", Files.readString(settings.resolve(".preferedVoice.voc")));
			assertEquals("100", ProgramIT.savedVolume(settings));

			Process second = start(home, "-jar", "ClipReader.jar");
			// its message is in the middle of the screen: press Enter on it, as its user does
			Robot robot = new Robot();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// The message may not show at once, so Enter is pressed every half second till the
			// second copy ends.
			while (!second.waitFor(500, TimeUnit.MILLISECONDS))
			{
				robot.mouseMove(screen.width / 2, screen.height / 2);
				robot.keyPress(KeyEvent.VK_ENTER);
				robot.keyRelease(KeyEvent.VK_ENTER);
			}
			// 8 is the exit code of a copy started while another runs.
			assertEquals(8, second.exitValue());
			assertFalse(new String(second.getInputStream().readAllBytes()).contains(LAST_LINE));
		}
		finally
		{
			// Ends the first program and any other child, so first.waitFor returns.
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
			first.waitFor();
		}
	}

	@Test
	public void exitEndsTheProgram() throws Exception
	{
		// Runs main below in its own JVM with the test class path.
		Process program = start(ProgramIT.startHome("exit-home"), "-cp", System.getProperty("java.class.path"),
				StartIT.class.getName());
		assertTrue(program.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
		// Exit leaves no .lock in the run folder.
		assertFalse(new File(".lock").exists());
	}

	/** The program as Main joins it, then its Exit item: run by exitEndsTheProgram in a JVM of its own. */
	public static void main(String[] args) throws Exception
	{
		Program.Main();
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		// Exit is taken to be the last item of the menu.
		MenuItem exit = icon.getPopupMenu().getItem(icon.getPopupMenu().getItemCount() - 1);
		((Program) icon.getActionListeners()[0]).actionPerformed(
				new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, exit.getLabel()));
	}

	private static Process start(Path home, String... arguments) throws Exception
	{
		String[] command = new String[arguments.length + 2];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-Duser.home=" + home;
		System.arraycopy(arguments, 0, command, 2, arguments.length);
		return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}
}
