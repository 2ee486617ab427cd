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

  private final Set<VirtualFile> myCompactFiles = new HashSet<>();
  private final Set<String> myDocUrls = new HashSet<>();

  public Set<VirtualFile> getSourceFiles() {
    return mySourceFiles;
  }

  public Set<VirtualFile> getCompactFiles() {
    return myCompactFiles;
  }

  public Set<String> getDocUrls() {
    return myDocUrls;
  }

  public void setCompactFiles(Collection<? extends VirtualFile> files) {
    myCompactFiles.clear();
    myCompactFiles.addAll(files);
  }

  public void setDocUrls(Collection<String> urls) {
    myDocUrls.clear();
    myDocUrls.addAll(urls);
  }

  public void setSourceFiles(Collection<? extends VirtualFile> files) {
    mySourceFiles.clear();
    mySourceFiles.addAll(files);
  }

  /** Adds the library's files to [files]. */
  public void addSignificantFiles(Set<VirtualFile> files) {
    files.addAll(mySourceFiles);
  }

  public static ScriptingLibraryModel[] toArray(Collection<? extends ScriptingLibraryModel> libraries) {
    return libraries.toArray(new ScriptingLibraryModel[0]);
  }

  /** Whether the library's files are indexed even where no mapping names the library. */
  public boolean shouldIndexSourcesWithoutMappings() {
    return true;
  }

  /** Adds the library's files that declare globals to [result]; a plain library has none. */
  public void collectFilesWithGlobalDefinitions(Collection<VirtualFile> result) {
  }

  /** The folders the library is mapped to when the user mapped it nowhere; a plain library has none. */
  public java.util.List<VirtualFile> getDefaultMappings() {
    return java.util.List.of();
  }
}
