// Stand-in for the web-core plug-in: a project's table of scripting libraries of one kind.
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.libraries.LibraryKind;

public abstract class ScriptingLibraryManager {
  private final Project myProject;
  private final LibraryKind myKind;
  private ScriptingLibraryTable myLibraryTable;

  protected ScriptingLibraryManager(Project project, LibraryKind kind) {
    myProject = project;
    myKind = kind;
  }

  public Project getProject() {
    return myProject;
  }

  public LibraryKind getLibraryKind() {
    return myKind;
  }

  public abstract ScriptingLibraryMappings getLibraryMappings();

  /** Fills a new table with the libraries that come with the host. */
  protected void initPredefinedLibraries(ScriptingLibraryTable libraryTable) {
  }

  public synchronized ScriptingLibraryTable getLibraryTable() {
    if (myLibraryTable == null) {
      myLibraryTable = new ScriptingLibraryTable();
      initPredefinedLibraries(myLibraryTable);
    }
    return myLibraryTable;
  }

  public ScriptingLibraryModel getLibraryByName(String name) {
    return getLibraryTable().getLibraryByName(name);
  }

  /** Applies the changes: the table is read again when next asked for. */
  public synchronized void commitChanges(RootsChangeRescanningInfo info) {
    myLibraryTable = null;
  }
}
