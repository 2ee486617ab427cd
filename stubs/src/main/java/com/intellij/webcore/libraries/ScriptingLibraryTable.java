// Stand-in for the web-core plug-in: the scripting libraries of a project, by name.
package com.intellij.webcore.libraries;

import java.util.ArrayList;
import java.util.List;

public class ScriptingLibraryTable {
  private final List<ScriptingLibraryModel> myLibraries = new ArrayList<>();

  public void addPredefinedLibrary(ScriptingLibraryModel library) {
    myLibraries.add(library);
  }

  public List<ScriptingLibraryModel> getLibraries() {
    return myLibraries;
  }

  public ScriptingLibraryModel getLibraryByName(String name) {
    for (ScriptingLibraryModel library : myLibraries) {
      if (library.getName().equals(name)) return library;
    }
    return null;
  }
}
