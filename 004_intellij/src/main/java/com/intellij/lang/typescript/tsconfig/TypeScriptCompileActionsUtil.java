/*
 * Assembles the list of TypeScript compile actions offered for a project and, optionally, the file
 * being edited. getCompileActions picks the tsconfig files to offer through three fallbacks.
 * getDefaultActions then places them in a fixed layout: compile current file, a separator, one
 * CompileForConfigAction per config, another separator, and compile all. Each
 * CompileForConfigAction is bound to one config file and returns it whatever the data context
 * holds.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.typescript.compiler.TypeScriptCompileCurrentFileAction;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.action.TypeScriptCompileAllAction;
import com.intellij.lang.typescript.compiler.action.TypeScriptCompileWithConfigAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class TypeScriptCompileActionsUtil {
  private TypeScriptCompileActionsUtil() {
  }

  @NotNull
  public static List<AnAction> getCompileActions(@NotNull Project project, @Nullable VirtualFile currentFile) {
    VirtualFile config = null;
    if (currentFile != null) {
      final FileType currentFileType = currentFile.getFileType();
      if (currentFileType instanceof TypeScriptConfigFileType) {
        config = currentFile;
      }
    }

    // createMaybeSingletonList turns a null config into an empty list, and that empty list is what
    // triggers the later fallbacks.
    List<VirtualFile> configs = ContainerUtil.createMaybeSingletonList(config);

    // Second choice is the config that governs the current file; if none is found or it has no
    // config file, the list stays empty.
    if (configs.isEmpty() && currentFile != null) {
      final TypeScriptConfig file = TypeScriptConfigUtil.getConfigForFile(project, currentFile);
      if (file != null) {
        configs = ContainerUtil.createMaybeSingletonList(file.getConfigFile());
      }
    }

    // Last choice is every root config of the project. For example, with no current file and two
    // root configs, the result holds two per-config actions between the separators.
    if (configs.isEmpty()) {
      configs = TypeScriptConfigUtil.getRootConfigFiles(project);
    }

    return getDefaultActions(configs);
  }

  @NotNull
  private static List<AnAction> getDefaultActions(@NotNull Collection<VirtualFile> configs) {
    ArrayList<AnAction> actions = new ArrayList<>();
    actions.add(new TypeScriptCompileCurrentFileAction());
    actions.add(new Separator());
    actions.addAll(ContainerUtil.map(configs, CompileForConfigAction::new));
    actions.add(new Separator());
    actions.add(new TypeScriptCompileAllAction(JavaScriptBundle.message("typescript.compiler.action.compile.all"), null, null));
    return actions;
  }

  /**
   * Compile action fixed to a single config file and labelled with that file's path.
   */
  private static class CompileForConfigAction extends TypeScriptCompileWithConfigAction {
    @NotNull
    private final VirtualFile myConfigFile;

    CompileForConfigAction(@NotNull VirtualFile configFile) {
      myConfigFile = configFile;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // The presentation is overridden after super.update so the label shows the config path, with
      // no description or icon; without a project the inherited presentation is kept.
      super.update(e);
      final Project project = e.getProject();
      if (project != null) {
        e.getPresentation().setText(TypeScriptCompileCurrentFileAction.getPresentablePath(project, myConfigFile));
        e.getPresentation().setDescription(Presentation.NULL_STRING);
        e.getPresentation().setIcon(null);
      }
    }

    @Override
    protected boolean canUseOnlyConfigs(@NotNull Project project, TypeScriptCompilerSettings settings) {
      return true;
    }

    @Override
    protected VirtualFile getConfigFile(@Nullable DataContext context) {
      return myConfigFile;
    }
  }
}
