// Stand-in for the host platform: asks the user for a file in a Swing file chooser.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JFileChooser;

public final class FileChooser {
  private FileChooser() {
  }

  /** The chosen file, starting in [toSelect]'s folder (or the project's); null when the user cancels. */
  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    String start = toSelect != null ? toSelect.getPath() : project != null ? project.getBasePath() : null;
    // The descriptor is ignored, and JFileChooser picks files only.
    JFileChooser chooser = new JFileChooser(start);
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    return LocalFileSystem.getInstance().findFileByIoFile(chooser.getSelectedFile());
  }
}
