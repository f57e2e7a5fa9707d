/*
 * Stores the arguments of a JOptionPane message dialog and shows that dialog when run.
 */
package SyroVo;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ShowJoptinPaneErorMessageRunnable implements Runnable
{
    private String _messageBody;
    private String _title;
    private Component _component;
    private int _messageType;
    private int _messageOptions;
    
    public ShowJoptinPaneErorMessageRunnable(Component component,String messageBody, String messageTitle, int messageType)
    {
	_messageBody = messageBody;
	_component=component;
	_title=messageTitle;
	_messageType=messageType;
    }
    @Override
    public void run()
    {
	JOptionPane.showMessageDialog(_component, _messageBody, _title, _messageType);
    }
    
    /**
     * Overwrites the same four fields as the constructor, so one instance can be reused for
     * another message.
     */
    public void recreate(Component component,String messageBody, String messageTitle, int messageType)
    {
	_messageBody = messageBody;
	_component=component;
	_title=messageTitle;
	_messageType=messageType;
    }
    
    
    
}
