// Stand-in for the graph engine library: the outcome of a file dialog.
package app.swing.widgets;

import java.io.File;

class FileDialogResult {
  File directory;
  File file;

  File getFile(String text) {
    return file;
  }
}
