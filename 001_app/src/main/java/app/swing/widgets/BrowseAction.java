package app.swing.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import app.swing.util.Logger;

/**
 * BrowseAction lets the user pick a file or directory for the path field of a ButtonPanel.
 */
class BrowseAction implements ActionListener
{
  private final ButtonPanel panel;
  
  /**
   *
   * constructor
   * 
   */
  BrowseAction(ButtonPanel p)
  {
    this.panel = p;
  }
  
  /**
   *
   * show the chooser; an approved selection that does not exist is
   * replaced by its parent directory
   * 
   */
  public void actionPerformed(ActionEvent e)
  {
    int choice;
    Object path = null;
    JFileChooser dialog = ButtonPanel.createChooser(this.panel);
    ButtonPanel.configure(this.panel, dialog);
    choice = ButtonPanel.showChooser(this.panel, dialog);
    if (choice == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        File file = dialog.getSelectedFile();
        // A chosen name that does not exist falls back to the directory that holds it, so the
        // field shows an existing path.
        if (!file.exists())
        {
          file = file.getParentFile();
        }
        path = file.getCanonicalPath();
        ButtonPanel.getPathEditor(this.panel).getTextField().setText(this.panel.formatPath(((String)path)));
      }
      catch(IOException err)
      {
        Logger.log("file problem: " + err);
      }
      // Refresh runs after every approved choice, even when resolving the path failed with an I/O
      // error.
      ButtonPanel.refresh(this.panel);
    }
    // The panel closes whether the chooser was approved or cancelled.
    ButtonPanel.close(this.panel);
  }
  
}
