package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The saved state of {@link YarnPnpManager}: the paths of the Yarn PnP files it knows of. Files that
 * are gone by the time the state is loaded are dropped.
 */
public final class YarnPnpManagerState {
  /**
   * Kept in the order of the collection given to convertFileListToState.
   */
  public List<String> pnpFilePaths = new ArrayList<>();

  public static @NotNull YarnPnpManagerState convertFileListToState(@NotNull Collection<YarnPnpFile> files) {
    YarnPnpManagerState state = new YarnPnpManagerState();
    for (YarnPnpFile file : files) {
      // VirtualFile paths use '/' on every system.
      state.pnpFilePaths.add(file.getPnpFile().getPath());
    }
    return state;
  }

  public @NotNull List<YarnPnpFile> convertStateToFileList(@NotNull Project project) {
    List<YarnPnpFile> files = new ArrayList<>();
    for (String path : pnpFilePaths) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
      // Missing or invalid files are dropped without an error.
      if (file != null && file.isValid()) {
        files.add(new YarnPnpFile(file, project));
      }
    }
    return files;
  }
}
