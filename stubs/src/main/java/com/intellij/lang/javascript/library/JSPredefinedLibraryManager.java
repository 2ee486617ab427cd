// Stand-in for the JavaScript language core: the libraries that come with the host (the language's own
// declarations). They are not here, so there are none.
package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class JSPredefinedLibraryManager {
  private static final JSPredefinedLibraryManager INSTANCE = new JSPredefinedLibraryManager();

  public static JSPredefinedLibraryManager getPredefinedLibraryManager(Project project) {
    return INSTANCE;
  }

  public Collection<ScriptingLibraryModel> getLibraryModels() {
    return List.of();
  }

  public void invalidatePredefinedLibrariesCache() {
  }

  public Set<VirtualFile> getRequiredLibraryFilesForResolve(JSLanguageLevel level) {
    return Set.of();
  }

  public boolean isPredefinedFile(VirtualFile file) {
    return false;
  }

  public Set<VirtualFile> getLibraryFiles() {
    return Set.of();
  }

  public Set<VirtualFile> getPredefinedLibraryFilesForResolve() {
    return Set.of();
  }

  /** The predefined library file named [fileName] (or with that path), or null. */
  public VirtualFile findPredefinedFileByName(String fileName) {
    for (VirtualFile file : getLibraryFiles()) {
      if (file.getName().equals(fileName) || file.getPath().equals(fileName)) return file;
    }
    return null;
  }
}
