// Stand-in for the JavaScript language core: the declaration files of the language's own libraries
// that come with the host. They are not here, so there are none.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public final class JSCorePredefinedLibrariesProvider {
  private JSCorePredefinedLibrariesProvider() {
  }

  public static Set<VirtualFile> getAllJSPredefinedLibraryFiles() {
    return Set.of();
  }

  public static Set<VirtualFile> getFlowJSPredefinedLibraryFiles() {
    return Set.of();
  }
}
