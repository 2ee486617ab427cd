/*
 * A toolbar action that lets the user pick one file, starting at the project's base folder. The
 * chosen file is handed to the project's build tool file manager only if that project's service
 * accepts it as a build file. The action is enabled only when the event carries a project.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar action that adds a build file the user chooses to the build tool's files, if it is one of the tool's build files.
 */
public class JsbtAddBuildfileAction extends AnAction implements DumbAware {
  /**
   * Kept at application level. The project's own service is looked up on each action.
   */
  private final JsbtApplicationService myService;

  public JsbtAddBuildfileAction(@NotNull JsbtApplicationService service) {
    super(JavaScriptBundle.messagePointer("buildTools.JsbtAddBuildfileAction.text", service.getBuildfileCommonName()));
    myService = service;
    getTemplatePresentation().setIcon(AllIcons.General.Add);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update only reads the project from the event, so it can run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) {
      return;
    }
    // Null when the user cancels the chooser. In that case nothing is added.
    VirtualFile file = FileChooser.chooseFile(FileChooserDescriptorFactory.createSingleFileDescriptor(), project, project.getBaseDir());
    JsbtService service = myService.getProjectService(project);
    // A file the service does not accept as a build file is dropped without notice.
    if (file != null && service.isBuildfile(file)) {
      service.getFileManager().addBuildfile(file);
    }
  }
}
