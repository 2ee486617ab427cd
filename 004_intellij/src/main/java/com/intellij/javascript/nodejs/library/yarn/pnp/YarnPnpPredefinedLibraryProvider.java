/*
 * Builds the project's predefined scripting libraries from its Yarn Plug'n'Play files.
 * getPredefinedLibraries asks the project's YarnPnpManager for the current pnp files and hands
 * them to collectLibraries. collectLibraries builds one synthetic library per workspace listed in
 * each file. Each synthetic library is then wrapped in the nested model class, which exposes it to
 * the scripting-library machinery and maps it to the pnp file's directory.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder;
import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import com.intellij.webcore.libraries.ScriptingLibraryModelBackedBySyntheticLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YarnPnpPredefinedLibraryProvider extends JSPredefinedLibraryProvider {
  @Override
  public ScriptingLibraryModel @NotNull [] getPredefinedLibraries(@NotNull Project project) {
    List<YarnPnpFile> pnpFiles = YarnPnpManager.getInstance(project).getPnpFiles();
    List<YarnPnpSyntheticLibrary> syntheticLibraries = collectLibraries(pnpFiles);
    List<YarnPnpScriptingLibrary> scriptingLibraries =
      ContainerUtil.map(syntheticLibraries, YarnPnpPredefinedLibraryProvider.YarnPnpScriptingLibrary::new);

    return ScriptingLibraryModel.toArray(scriptingLibraries);
  }

  @NotNull
  static List<YarnPnpSyntheticLibrary> collectLibraries(@NotNull List<YarnPnpFile> pnpFiles) {
    // With no pnp files this returns the shared immutable empty list, so callers must not add to
    // the result.
    if (pnpFiles.isEmpty()) {
      return Collections.emptyList();
    }

    // Capacity equals the file count only as a guess, since each file can yield zero or several
    // libraries.
    List<YarnPnpSyntheticLibrary> result = new ArrayList<>(pnpFiles.size());

    for (YarnPnpFile pnpFile : pnpFiles) {
      YarnPnpWorkspaceList workspaceList = pnpFile.getWorkspaceList();
      // A file without a workspace list contributes nothing.
      if (workspaceList != null) {
        for (YarnPnpWorkspace workspace : workspaceList.getWorkspaces()) {
          YarnPnpSyntheticLibrary library = new YarnPnpSyntheticLibraryBuilder(pnpFile.getProject(), workspace).build();
          // The builder may return null, and such workspaces are skipped, so the result can be
          // shorter than the number of workspaces.
          ContainerUtil.addIfNotNull(result, library);
        }
      }
    }

    return result;
  }

  private static class YarnPnpScriptingLibrary extends ScriptingLibraryModelBackedBySyntheticLibrary {
    private final YarnPnpSyntheticLibrary mySyntheticLibrary;

    YarnPnpScriptingLibrary(@NotNull YarnPnpSyntheticLibrary syntheticLibrary) {
      // The model is named after the synthetic library, carries an empty URL array and is
      // registered at predefined level.
      super(syntheticLibrary.getLibraryName(), ArrayUtilRt.EMPTY_STRING_ARRAY, LibraryLevel.PREDEFINED, false);
      mySyntheticLibrary = syntheticLibrary;
    }

    @Override
    public boolean shouldIndexSourcesWithoutMappings() {
      return false;
    }

    /**
     * Nothing is added, so these libraries contribute no files with global definitions.
     */
    @Override
    public void collectFilesWithGlobalDefinitions(@NotNull Collection<VirtualFile> result) {
    }

    @Override
    public @NotNull List<VirtualFile> getDefaultMappings() {
      // Maps the library to the directory holding its pnp file, so a pnp file at /repo/x maps to
      // /repo.
      return Collections.singletonList(mySyntheticLibrary.getPnpFile().getPnpFile().getParent());
    }

    @Override
    public @Nullable SyntheticLibrary getSyntheticLibrary() {
      return mySyntheticLibrary;
    }
  }
}
