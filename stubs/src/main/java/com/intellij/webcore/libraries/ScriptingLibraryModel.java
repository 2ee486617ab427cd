// Stand-in for the web-core plug-in: a scripting library by name, with its files.
package com.intellij.webcore.libraries;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ScriptingLibraryModel {
  public enum LibraryLevel { PREDEFINED, GLOBAL, PROJECT }

  private final String myName;
  private final LibraryLevel myLevel;
  private final Set<VirtualFile> mySourceFiles = new HashSet<>();

  public ScriptingLibraryModel(String name, String[] docUrls, LibraryLevel level, boolean isOnByDefault) {
    myName = name;
    myLevel = level;
  }

  public String getName() {
    return myName;
  }

  public LibraryLevel getLevel() {
    return myLevel;
  }

  public void setSourceFiles(Collection<? extends VirtualFile> files) {
    mySourceFiles.clear();
    mySourceFiles.addAll(files);
  }

  /** Adds the library's files to [files]. */
  public void addSignificantFiles(Set<VirtualFile> files) {
    files.addAll(mySourceFiles);
  }
}
