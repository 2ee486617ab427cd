// Stand-in for the host platform: the library tables; the global one holds the scripting libraries made at the global level.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

public final class LibraryTablesRegistrar {
  private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();

  public static LibraryTablesRegistrar getInstance() {
    return INSTANCE;
  }

  /** The global libraries, as the project's scripting library managers hold them. */
  public LibraryTable getGlobalLibraryTable(Project project) {
    return () -> ScriptingLibraryManager.getLibraries(project, ScriptingLibraryModel.LibraryLevel.GLOBAL).stream()
      .map(library -> (Library)library::getName)
      .toArray(Library[]::new);
  }
}
