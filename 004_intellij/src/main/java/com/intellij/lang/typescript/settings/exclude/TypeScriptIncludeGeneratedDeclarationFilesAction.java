/*
 * Editor action that brings generated declaration files back into the project once they have been
 * excluded. isFileExclude decides both visibility and whether actionPerformed proceeds. The
 * selected file must be a definition file, declaration exclusion must be on, and the file's
 * canonical path must be among the manager's excluded paths. When run, it gathers the exclude URLs
 * of the generated-files policy as files to re-index, clears the manager's declaration-exclusion
 * flag and asks the manager to update the project.
 */
package com.intellij.lang.typescript.settings.exclude;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.DirectoryIndexExcludePolicy;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptIncludeGeneratedDeclarationFilesAction extends AnAction {

  public TypeScriptIncludeGeneratedDeclarationFilesAction() {
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) return;
    if (!isFileExclude(e)) return;
    final TypeScriptExcludeManager manager = TypeScriptExcludeManager.getInstance(project);

    Collection<VirtualFile> filesToIndex = Collections.emptyList();

    // Without the policy extension, filesToIndex stays empty; with it, mapNotNull drops any
    // exclude URL that no longer resolves to a file.
    DirectoryIndexExcludePolicy policy = DirectoryIndexExcludePolicy.EP_NAME.findExtension(TypeScriptGeneratedFilesExcludePolicy.class, project);
    if (policy != null) {
      VirtualFileManager fileManager = VirtualFileManager.getInstance();
      Objects.requireNonNull(fileManager);
      filesToIndex = ContainerUtil.mapNotNull(policy.getExcludeUrlsForProject(), fileManager::findFileByUrl);
    }

    // The flag is cleared before updateProject is called, so the project update happens after the
    // setting has changed.
    manager.setExcludeDeclarationFiles(false);
    manager.updateProject(filesToIndex);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // Enabled and visible are tied together, so the action is hidden rather than greyed out
    // whenever the check fails.
    e.getPresentation().setEnabledAndVisible(isFileExclude(e));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // BGT lets update, and with it the exclude-manager lookups in isFileExclude, run off the UI
    // thread.
    return ActionUpdateThread.BGT;
  }

  @Nullable
  private static VirtualFile getFile(@NotNull AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) return null;
    DataContext dataContext = e.getDataContext();
    return dataContext.getData(CommonDataKeys.VIRTUAL_FILE);
  }

  private static boolean isFileExclude(@NotNull AnActionEvent e) {
    final Project project = e.getProject();
    VirtualFile file = getFile(e);
    if (file == null) return false;
    if (!TypeScriptUtil.isDefinitionFile(file)) return false;

    // getFile returned a non-null file, and it only does so when the event has a project, so
    // project cannot be null here.
    assert project != null;
    final TypeScriptExcludeManager manager = TypeScriptExcludeManager.getInstance(project);
    if (!manager.isExcludeDeclarationFiles()) return false;
    final Collection<String> paths = manager.getExcludedPaths();
    // The check compares the file's canonical path with the stored strings exactly, so a path
    // written differently does not match.
    if (!paths.isEmpty() && new HashSet<>(paths).contains(file.getCanonicalPath())) {
      return true;
    }
    return false;
  }
}
