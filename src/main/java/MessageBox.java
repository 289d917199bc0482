/*
 * Builds and shows a dialog over a parent frame with a message label and one button; clicking the
 * button or closing the window disposes it.
 */
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageBox extends Dialog implements ActionListener
{
	MessageBox (JFrame eltern, String titel, boolean mode, String nachricht, int x, int y, String schliesstext)
	{
      super(eltern, titel, mode);
      setLayout(new FlowLayout());
      JLabel l = new JLabel(nachricht);
      // width grows with the message length
      setSize((nachricht.length() * 7), 99);

      setLocation( x, y );
      add(l);

      JButton b = new JButton(schliesstext);
      add(b);
      // The click reaches actionPerformed below, which disposes the dialog.
      b.addActionListener(this);
      // The title bar's close button closes it like the button does.
      addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent evt){dispose();}});

      // With mode true the dialog is modal, so this call blocks the constructor until the dialog
      // is disposed.
      setVisible(true);
    }

	@Override
	public void actionPerformed(ActionEvent ev)
	{
       dispose();
	}

}
