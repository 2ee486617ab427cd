/*
 * Adds JavaScript predefined library files to the set of files the IDE indexes. Per-project
 * library files come from the project's predefined library manager, and the manager cache is reset
 * once if any file has become invalid. Required files to index are cached in a volatile field that
 * is cleared when the library provider extensions change. They are recomputed when the field is
 * null or holds an invalid file.
 */
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.library.JSLibraryKind;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.openapi.extensions.ExtensionPointUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.LibraryKind;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.IndexableSetContributor;
import com.intellij.webcore.libraries.ScriptingIndexableSetContributor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JSIndexedRootProvider extends ScriptingIndexableSetContributor {
  /**
   * Null means the value must be recomputed; volatile makes a reset from the change listener
   * visible to reading threads.
   */
  private volatile Set<VirtualFile> myRequiredLibraryFiles;

  public JSIndexedRootProvider() {
    // The listener is disposed together with this contributor's extension, so it does not outlive
    // it.
    JSPredefinedLibraryProvider.EP_NAME.addChangeListener(
      () -> myRequiredLibraryFiles = null, ExtensionPointUtil.createExtensionDisposable(this, IndexableSetContributor.EP_NAME)
    );
  }

  @Override
  protected Set<VirtualFile> getPredefinedLibraryFiles(@NotNull Project project) {
    JSPredefinedLibraryManager manager = JSPredefinedLibraryManager.getPredefinedLibraryManager(project);
    Set<VirtualFile> libraryFiles = manager.getLibraryFiles();
    if (VfsUtilCore.hasInvalidFiles(libraryFiles)) {
      manager.invalidatePredefinedLibrariesCache();
      // Only one retry: the refreshed set is returned even if it still has invalid files.
      libraryFiles = manager.getLibraryFiles();
    }
    return libraryFiles;
  }

  @Override
  @NotNull
  public Set<VirtualFile> getPredefinedFilesToIndex() {
    Set<VirtualFile> requiredLibraryFiles = myRequiredLibraryFiles;
    // Two threads may both recompute here; the field then keeps whichever set was written last.
    if (requiredLibraryFiles == null || VfsUtilCore.hasInvalidFiles(requiredLibraryFiles)) {
      requiredLibraryFiles = JSPredefinedLibraryProvider.getAllRequiredLibraryFilesToIndex();
      myRequiredLibraryFiles = requiredLibraryFiles;
    }
    return requiredLibraryFiles;
  }

  @Override
  public LibraryKind getLibraryKind() {
    return JSLibraryKind.INSTANCE;
  }

  @Override
  @NotNull
  public String getDebugName() {
    return "JS required libraries";
  }
}
