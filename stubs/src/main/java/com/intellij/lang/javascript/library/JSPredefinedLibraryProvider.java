// Stand-in for the JavaScript language core: the providers of predefined libraries, registered as
// `JavaScript.predefinedLibraryProvider` extensions, and the files they require indexed.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

public abstract class JSPredefinedLibraryProvider {
  public static final ExtensionPointName<JSPredefinedLibraryProvider> EP_NAME =
    ExtensionPointName.create("JavaScript.predefinedLibraryProvider");
  /** Marks a file that a bundled library holds. */
  public static final Key<Boolean> BUNDLED_LIBRARY_FILE = Key.create("js.bundled.library.file");

  /** The files that must be indexed; a provider that lists none needs none. */
  public Set<VirtualFile> getRequiredLibraryFilesToIndex() {
    return Set.of();
  }

  /** The libraries this provider gives [project]; a provider that lists none gives none. */
  public com.intellij.webcore.libraries.ScriptingLibraryModel[] getPredefinedLibraries(com.intellij.openapi.project.Project project) {
    return new com.intellij.webcore.libraries.ScriptingLibraryModel[0];
  }

  public static Set<VirtualFile> getAllRequiredLibraryFilesToIndex() {
    Set<VirtualFile> result = new HashSet<>();
    for (JSPredefinedLibraryProvider provider : EP_NAME.getExtensionList()) {
      result.addAll(provider.getRequiredLibraryFilesToIndex());
    }
    return result;
  }
}
