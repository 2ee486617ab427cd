// Stand-in for the web-core plug-in: a project's table of scripting libraries of one kind.
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.libraries.LibraryKind;

public abstract class ScriptingLibraryManager {
  private final Project myProject;
  private final LibraryKind myKind;
  private ScriptingLibraryTable myLibraryTable;

  private static final java.util.Map<LibraryKind, com.intellij.openapi.util.Key<ScriptingLibraryManager>> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

  protected ScriptingLibraryManager(Project project, LibraryKind kind) {
    myProject = project;
    myKind = kind;
    project.putUserData(key(kind), this);
  }

  private static com.intellij.openapi.util.Key<ScriptingLibraryManager> key(LibraryKind kind) {
    return KEYS.computeIfAbsent(kind, k -> com.intellij.openapi.util.Key.create("scripting library manager " + k));
  }

  /** The files of all libraries of [kind] in the project's table; none while no manager of that kind was made. */
  public static java.util.Set<com.intellij.openapi.vfs.VirtualFile> getAllLibraryFiles(Project project, LibraryKind kind) {
    java.util.Set<com.intellij.openapi.vfs.VirtualFile> files = new java.util.HashSet<>();
    ScriptingLibraryManager manager = project.getUserData(key(kind));
    if (manager != null) {
      for (ScriptingLibraryModel library : manager.getLibraryTable().getLibraries()) library.addSignificantFiles(files);
    }
    return files;
  }

  /** The libraries of [level] in the tables of the project's managers. */
  public static java.util.List<ScriptingLibraryModel> getLibraries(Project project, ScriptingLibraryModel.LibraryLevel level) {
    java.util.List<ScriptingLibraryModel> libraries = new java.util.ArrayList<>();
    for (com.intellij.openapi.util.Key<ScriptingLibraryManager> key : KEYS.values()) {
      ScriptingLibraryManager manager = project.getUserData(key);
      if (manager != null) libraries.addAll(manager.getLibraryTable(level).getLibraries());
    }
    return libraries;
  }

  public Project getProject() {
    return myProject;
  }

  public abstract ScriptingLibraryMappings getLibraryMappings();

  /** Fills a new table with the libraries that come with the host. */
  protected void initPredefinedLibraries(ScriptingLibraryTable libraryTable) {
  }

  public synchronized ScriptingLibraryTable getLibraryTable() {
    if (myLibraryTable == null) {
      myLibraryTable = new ScriptingLibraryTable();
      initPredefinedLibraries(myLibraryTable);
      myCreatedLibraries.forEach(myLibraryTable::addPredefinedLibrary);
    }
    return myLibraryTable;
  }

  /** The libraries of the table that are of [level]. */
  public ScriptingLibraryTable getLibraryTable(ScriptingLibraryModel.LibraryLevel level) {
    ScriptingLibraryTable table = new ScriptingLibraryTable();
    for (ScriptingLibraryModel library : getLibraryTable().getLibraries()) {
      if (library.getLevel() == level) table.addPredefinedLibrary(library);
    }
    return table;
  }

  private final java.util.List<ScriptingLibraryModel> myCreatedLibraries = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Adds a library of the user's to the table; the table keeps it when it is read again. */
  public ScriptingLibraryModel createLibrary(String name, com.intellij.openapi.vfs.VirtualFile[] sourceFiles,
                                             com.intellij.openapi.vfs.VirtualFile[] compactFiles, String[] docUrls,
                                             ScriptingLibraryModel.LibraryLevel level, boolean isFrameworkLibrary) {
    ScriptingLibraryModel library = new ScriptingLibraryModel(name, docUrls, level, false);
    library.setSourceFiles(java.util.List.of(sourceFiles));
    library.setCompactFiles(java.util.List.of(compactFiles));
    library.setDocUrls(java.util.List.of(docUrls));
    ScriptingLibraryTable table = getLibraryTable();
    myCreatedLibraries.add(library);
    table.addPredefinedLibrary(library);
    return library;
  }

  /** Replaces the files of the user's library [oldName], which is renamed to [name]. */
  public ScriptingLibraryModel updateLibrary(String oldName, String name, com.intellij.openapi.vfs.VirtualFile[] sourceFiles,
                                             com.intellij.openapi.vfs.VirtualFile[] compactFiles, String[] docUrls) {
    ScriptingLibraryModel old = getLibraryByName(oldName);
    if (old == null) return null;
    myCreatedLibraries.remove(old);
    getLibraryTable().getLibraries().remove(old);
    return createLibrary(name, sourceFiles, compactFiles, docUrls, old.getLevel(), false);
  }

  /** YES when [file] is a compact (minified) file of a library, NO when it is a source file of one, else UNSURE. */
  public com.intellij.util.ThreeState getFileState(com.intellij.openapi.vfs.VirtualFile file) {
    com.intellij.util.ThreeState state = com.intellij.util.ThreeState.UNSURE;
    for (ScriptingLibraryModel library : getLibraryTable().getLibraries()) {
      if (library.getCompactFiles().contains(file)) return com.intellij.util.ThreeState.YES;
      if (library.getSourceFiles().contains(file)) state = com.intellij.util.ThreeState.NO;
    }
    return state;
  }

  /** The documentation URLs of the libraries in the table that hold [file]. */
  public java.util.List<String> getDocUrlsFor(com.intellij.openapi.vfs.VirtualFile file) {
    java.util.List<String> urls = new java.util.ArrayList<>();
    for (ScriptingLibraryModel library : getLibraryTable().getLibraries()) {
      if (library.getSourceFiles().contains(file) || library.getCompactFiles().contains(file)) urls.addAll(library.getDocUrls());
    }
    return urls;
  }

  /** The source file of a library in the table whose path is [path] or ends with it, or null. */
  public com.intellij.openapi.vfs.VirtualFile getMatchingFile(String path) {
    for (ScriptingLibraryModel library : getLibraryTable().getLibraries()) {
      for (com.intellij.openapi.vfs.VirtualFile file : library.getSourceFiles()) {
        if (file.getPath().equals(path) || file.getPath().endsWith("/" + path)) return file;
      }
    }
    return null;
  }

  public ScriptingLibraryModel getLibraryByName(String name) {
    return getLibraryTable().getLibraryByName(name);
  }

  /** Applies the changes: the table is read again when next asked for. */
  public synchronized void commitChanges(RootsChangeRescanningInfo info) {
    myLibraryTable = null;
  }
}
