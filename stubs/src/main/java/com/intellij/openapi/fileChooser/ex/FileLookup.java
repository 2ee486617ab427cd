// Stand-in for the host platform: the files that a path field offers to complete.
package com.intellij.openapi.fileChooser.ex;

import javax.swing.Icon;
import java.util.List;

public interface FileLookup {
  /** Finds the files of paths. */
  interface Finder {
    LookupFile find(String path);

    String normalize(String path);

    String getSeparator();
  }

  /** A file or folder as the lookup shows it. */
  interface LookupFile {
    String getName();

    String getAbsolutePath();

    boolean isDirectory();

    boolean exists();

    LookupFile getParent();

    /** The children that [filter] accepts. */
    List<LookupFile> getChildren(LookupFilter filter);

    Icon getIcon();
  }

  /** Which files the lookup offers. */
  interface LookupFilter {
    boolean isAccepted(LookupFile file);
  }
}
