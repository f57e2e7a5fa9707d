/*
 * Shows a small volume window whose slider applies each change at once through
 * SpeechController.setVolume. Its Ok button also saves the value under "volume" in .properties.xml
 * in the settings folder, then hides the window. The starting value comes from that same file,
 * loaded into _props during construction, and _props is written back on Ok, so other stored keys
 * are kept. A missing or unreadable file ends the program. The static S_showing flag, shared by
 * all instances, tracks whether a window is visible.
 */
package SyroVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VolumeWindow {

	/**
	 * Loaded in initialize and written back by Ok, so keys other than volume survive the save.
	 */
	private Properties  _props;
	private SpeechController  _sc;
	private JSlider  _slider;
	private JFrame frmVolume;
	/**
	 * Static, so isShowing reports on whichever window was last shown, hidden or closed.
	 */
	private static boolean  S_showing;

	/**
	 * Create the application.
	 */
	public VolumeWindow(SpeechController  sc) {
		_sc = sc;
		initialize();
	}
	
	/**
	 * This is the current volume, 0-100.
	 */
	public int  getCurrentVolume()
	{
		return _slider.getValue();
	}
	
	public void showWindow()
	{
		frmVolume.setVisible(true);
		S_showing = true;
	}
	
	public static boolean isShowing()
	{
		return S_showing;
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() 
	{
		double  screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();

		
		frmVolume = new JFrame();
		frmVolume.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				S_showing = false;
			}
		});
		frmVolume.setTitle("Volume");
		// 338 by 100 pixels at the screen's top-left corner; the width may grow to the screen
		// width, but the height stays at 100.
		frmVolume.setBounds(0, 0, 338, 100);
		frmVolume.setMaximumSize(new Dimension((int) screenWidth, 100));
		// DISPOSE_ON_CLOSE makes closing fire windowClosed, which clears S_showing.
		frmVolume.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Applies the slider value again before saving; it is 0–100, as setVolume expects.
				_sc.setVolume(_slider.getValue());
				File propertiesFile = new File(Program.getSettingsFolder() + Program.getSlashChar() + ".properties.xml");
						_props.setProperty("volume", String.valueOf(_slider.getValue()));
						
						try
						{
							FileOutputStream fos = new FileOutputStream(propertiesFile);
							_props.storeToXML(fos, "Changed volume");
							fos.close();
						}catch(FileNotFoundException e)
						{
							JOptionPane.showMessageDialog(null, "'" + propertiesFile.getPath() + "'" +  " is sudently missing"+
                                                                ". IF YOU DID NOT DELETE IT, YOU MAY HAVE A VIRUS OR THEY MAY OR MAY NOT BE SOMETHING "+
                            									" WRONG WITH YOUR DISK. This program will now exit.", "File sudenly missing", JOptionPane.ERROR_MESSAGE);
							System.err.println("[DEBUG]: System will exit due to file suddenly missing.");
							System.exit(21);
						} catch (IOException e) {
							JOptionPane.showMessageDialog(null, "Oh no an error occured and this program must exit.", "I am sorry.", JOptionPane.ERROR_MESSAGE);
							e.printStackTrace();
							System.exit(22);
						} finally {
							// Hiding with setVisible(false) does not fire windowClosed, so
							// S_showing is cleared here by hand.
							frmVolume.setVisible(false);
							S_showing = false;
						}
			}
		});
		frmVolume.getContentPane().add(btnOk, BorderLayout.SOUTH);
		
		_slider = new JSlider();
		_slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				_sc.setVolume(_slider.getValue());
			}
		});
		// Default for when the file has no volume key; the change from the slider's initial 50
		// fires the listener, so the engine gets full volume (100 gives 1.0F).
		_slider.setValue(100);
		
		File  propertiesFile = new File(Program.getSettingsFolder() + Program.getSlashChar() + ".properties.xml");
    	FileInputStream  fis;
		try {
			fis = new FileInputStream(propertiesFile);
			_props = new Properties();
			_props.loadFromXML(fis);
			fis.close();
			if(_props.getProperty("volume") != null)
			{
				int  val = Integer.parseInt(_props.getProperty("volume"));
				// JSlider's default range is 0–100 and its model clamps values, so a stored 150
				// shows as 100; this also fires the listener and applies the stored volume.
				_slider.setValue(val);
			}
		} catch (FileNotFoundException e) {
    		ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
		       		 e.getMessage(),"Installastin problem",JOptionPane.ERROR_MESSAGE);
    		try
    		{
    			SwingUtilities.invokeAndWait(runnable);
    			// Reuses the runnable to show a second dialog after the first one is dismissed.
    			runnable.recreate(null,  e.getMessage(), "More detials", JOptionPane.WARNING_MESSAGE);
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
				Thread.currentThread().interrupt();
			}
			System.err.println(e.getMessage());
    		System.exit(18);

		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
			System.exit(18);

		} catch (IOException e) {
    		ShowJoptinPaneErorMessageRunnable  runnable=new ShowJoptinPaneErorMessageRunnable(null,
		       		 "Oh no an error occured and this program must exit.","I am sorry.",JOptionPane.ERROR_MESSAGE);
    		try
    		{
    			SwingUtilities.invokeAndWait(runnable);
    			runnable.recreate(null,  e.getMessage(), "More detials", JOptionPane.WARNING_MESSAGE);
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
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
			System.exit(19);

		}
		
		frmVolume.getContentPane().add(_slider, BorderLayout.CENTER);


	}

}
