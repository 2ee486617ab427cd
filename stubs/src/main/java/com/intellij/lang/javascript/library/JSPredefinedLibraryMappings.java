// Stand-in for the JavaScript language core: the mappings of the libraries that come with the host.
// There are none here (see JSPredefinedLibraryManager), so there is nothing to load, save or update.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.project.Project;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import org.jdom.Element;

public final class JSPredefinedLibraryMappings {
  public JSPredefinedLibraryMappings(Project project) {
  }

  public void setMissingPredefinedLibraries(ScriptingLibraryMappings mappings, boolean enabled) {
  }

  public void loadState(ScriptingLibraryMappings mappings, Element state) {
  }

  public void fillState(ScriptingLibraryMappings mappings, Element state) {
  }

  public void updateMappings(ScriptingLibraryMappings mappings) {
  }

  public void updateLibraryStates(ScriptingLibraryMappings mappings) {
  }
}
