// Stand-in for the JavaScript language core: the library files that apply to every file without a
// mapping: those of the libraries mapped to the whole project.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import java.util.HashSet;
import java.util.Set;

public final class JSImplicitLibrarySearchScope extends GlobalSearchScope {
  private JSImplicitLibrarySearchScope(Project project, ScriptingLibraryMappings mappings) {
    super(file -> projectLibraryFiles(project, mappings).contains(file));
  }

  private static Set<VirtualFile> projectLibraryFiles(Project project, ScriptingLibraryMappings mappings) {
    Set<VirtualFile> files = new HashSet<>();
    Set<String> names = mappings.getMappings().getOrDefault(null, Set.of());
    for (String name : names) {
      var model = JSLibraryManager.getInstance(project).getLibraryByName(name);
      if (model != null) model.addSignificantFiles(files);
    }
    return files;
  }

  public static JSImplicitLibrarySearchScope createImplicitLibrarySearchScope(Project project, ScriptingLibraryMappings mappings) {
    return new JSImplicitLibrarySearchScope(project, mappings);
  }
}
