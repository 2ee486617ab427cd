// Stand-in for the graph engine library: opens file dialogs.
package app.swing.widgets;

import java.awt.Component;
import java.io.File;
import javax.swing.JFileChooser;

final class FileDialogs {
  private FileDialogs() {
  }

  static FileDialogResult open(Component parent, DialogCallback callback) {
    FileDialogResult result = new FileDialogResult();
    JFileChooser chooser = new JFileChooser(result.directory);
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      result.file = chooser.getSelectedFile();
    }
    return result;
  }

  static void setDirectory(FileDialogResult result, File directory) {
    result.directory = directory;
  }
}
