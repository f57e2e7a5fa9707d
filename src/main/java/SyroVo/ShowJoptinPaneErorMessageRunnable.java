package SyroVo;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ShowJoptinPaneErorMessageRunnable implements Runnable
{
    private String _messageBody;
    private String _tittle;
    private Component _component;
    private int _messageType;
    private int _messageOptionts;
    
    public ShowJoptinPaneErorMessageRunnable(Component component,String messageBody, String messageTittle, int messageType)
    {
	_messageBody = messageBody;
	_component=component;
	_tittle=messageTittle;
	_messageType=messageType;
    }
    @Override
    public void run()
    {
	JOptionPane.showMessageDialog(_component, _messageBody, _tittle, _messageType);
    }
    
    public void recreate(Component component,String messageBody, String messageTittle, int messageType)
    {
	_messageBody = messageBody;
	_component=component;
	_tittle=messageTittle;
	_messageType=messageType;
    }
    
    
    
}
