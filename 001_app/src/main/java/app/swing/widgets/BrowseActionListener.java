package app.swing.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import app.swing.util.Logger;

/**
 * A listener for the browse button.
 *
 */
class BrowseActionListener implements ActionListener {

  private final FileChooserPanel panel;

  BrowseActionListener(FileChooserPanel panel) {
    super();
    this.panel=panel;
  }

  /**
   * The dialog result is given a start directory from the current path before the chosen file is
   * read.
   */
  public void actionPerformed(ActionEvent event) {
    FileDialogResult result=FileDialogs.open(panel.parent, panel.callback);
    initDirectory(result);
    File file=result.getFile(panel.getPathText());
    if(file != null) {
      try {
        // A nonexistent choice is replaced by its parent directory.
        if(!file.exists()) {
          // Prevent showing a filename that doesn't exist
          file=file.getParentFile();
        }
        // Canonicalising can throw IOException. That is logged and the panel value stays as it
        // was.
        panel.setValue((Object)addFileProtocol(file.getCanonicalPath()));
        panel.setAdjusting(false);
        panel.pathField.requestFocus();
      }
      catch(IOException e) {
        Logger.log("file problem: " + e);
      }
    }
  }

  /**
   * Prepends file:// to the input text if FileOptionItem.prefixFileProtocol is true.
   */
  String addFileProtocol(String text) {
    if(Boolean.TRUE.equals(panel.getContext().getValue("FileOptionItem.prefixFileProtocol")) &&
        !text.startsWith("file://") && text.trim().length() > 0)
      return "file://" + text;
    return text;
  }

  /**
   * Remove file:// from the input text, if prefixFileProtocol is true.
   */
  String stripFileProtocol(String text) {
    if(Boolean.TRUE.equals(panel.getContext().getValue("FileOptionItem.prefixFileProtocol"))) {
      if(text.startsWith("file://"))
        return text.substring(7);
    }
    return text;
  }

  private void initDirectory(FileDialogResult result) {
    // Only a non-empty path sets the directory. A path to a file uses its parent.
    String text=stripFileProtocol(panel.pathField.getText());
    // Start in the desired directory.
    if(text.length() > 0) {
      File file=new File(text);
      if(!file.isDirectory())
        file=file.getParentFile();
      FileDialogs.setDirectory(result, file);
    }
  }
}
