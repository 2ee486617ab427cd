/*
 * Holds one downloaded remote module as its source URL, entry file, root folder and dependency
 * URLs, and converts it to and from the registry's persisted state, where the files are kept as
 * VFS URLs. Either conversion yields null when the files are gone. toModuleState checks that both
 * files are still valid. fromModuleState needs a valid state and both URLs to resolve through the
 * VirtualFileManager. Equality and the hash cover all four fields.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module downloaded for a URL: the folder it was saved in, its entry file and the URLs it depends on.
 */
public final class JSRemoteModule {
  private final @NotNull String myUrl;
  private final @NotNull VirtualFile myEntry;
  private final @NotNull VirtualFile myRoot;
  /**
   * The set is stored as given, not copied, and passes unchanged into the persisted state.
   */
  private final @NotNull Set<String> myDependencies;

  public JSRemoteModule(@NotNull String url, @NotNull VirtualFile entry, @NotNull VirtualFile root, @NotNull Set<String> dependencies) {
    myUrl = url;
    myEntry = entry;
    myRoot = root;
    myDependencies = dependencies;
  }

  public @NotNull String getUrl() {
    return myUrl;
  }

  public @NotNull VirtualFile getEntry() {
    return myEntry;
  }

  public @NotNull VirtualFile getRoot() {
    return myRoot;
  }

  public @NotNull Set<String> getDependencies() {
    return myDependencies;
  }

  public boolean isValid() {
    return myEntry.isValid() && myRoot.isValid();
  }

  public @Nullable JSRemoteModulesRegistry.JSRemoteModuleState toModuleState() {
    if (!isValid()) return null;
    return new JSRemoteModulesRegistry.JSRemoteModuleState(myUrl, myEntry.getUrl(), myRoot.getUrl(), myDependencies);
  }

  public static @Nullable JSRemoteModule fromModuleState(@NotNull JSRemoteModulesRegistry.JSRemoteModuleState state) {
    if (!state.isValid()) return null;
    VirtualFile entry = VirtualFileManager.getInstance().findFileByUrl(state.myEntry);
    VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(state.myRoot);
    // A file deleted since the state was saved resolves to null, and no module is built from that
    // state.
    if (entry == null || root == null) return null;
    return new JSRemoteModule(state.myUrl, entry, root, state.myDependencies);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JSRemoteModule module = (JSRemoteModule)o;
    return myUrl.equals(module.myUrl) && myEntry.equals(module.myEntry) && myRoot.equals(module.myRoot) &&
           myDependencies.equals(module.myDependencies);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUrl, myEntry, myRoot, myDependencies);
  }
}
