/*
 * Adds a build file picked from the current context to one build-tool service and opens that
 * service's tool window. Subclasses fix the service, whose show-tasks name and icon label the
 * action. getBuildfile drives both update and actionPerformed. It returns the selected file when
 * the service recognises it as a build file. Only when invoked from Go to Action does it instead
 * search upward from the file toward the content root for the nearest build file.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsbtShowTasksAction extends DumbAwareAction {
  private final JsbtApplicationService myService;

  public JsbtShowTasksAction(@NotNull final JsbtApplicationService service) {
    // The text is passed as a method reference, so the name is read from the service each time it
    // is needed; no description is set.
    super(service::getShowTasksActionName, Presentation.NULL_STRING, service.getIcon());
    myService = service;
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final VirtualFile file = getBuildfile(e);

    // The action is shown only when getBuildfile resolves a file, so it disappears for files the
    // service cannot use.
    e.getPresentation().setEnabledAndVisible(file != null);
  }

  @Nullable
  private VirtualFile getBuildfile(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    final VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);

    if (project == null || file == null || !file.isValid()) {
      return null;
    }

    final JsbtService service = myService.getProjectService(project);

    if (service.isBuildfile(file)) {
      return file;
    } else if ("GoToAction".equals(e.getPlace())) {
      return JSProjectUtil.processDirectoriesUpToContentRootAndFindFirst(project, file,
        directory -> service.findBuildfileInDirectory(directory));
    } else {
      return null;
    }
  }

  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    // The build file is resolved again because the context can change between update and the
    // action being performed.
    final VirtualFile file = getBuildfile(e);

    if (project == null || file == null) {
      return;
    }

    JsbtService service = myService.getProjectService(project);
    final JsbtFileManager fileManager = service.getFileManager();
    // The file is registered with the file manager before the tool window is shown.
    fileManager.addBuildfile(file);
    service.getToolWindowManager().show(true);
  }
}
