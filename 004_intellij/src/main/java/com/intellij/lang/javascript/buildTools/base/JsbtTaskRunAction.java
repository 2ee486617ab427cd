/*
 * Action that runs one task set of a build tool. Its icon comes from the application service, and
 * its text is computed lazily from the service's search description. On invocation it picks an
 * executor from the event context, falling back to the default Run executor, and hands the project
 * service and task set to a new JsbtExecutor. Equality is defined by the task set alone.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.ide.actions.runAnything.RunAnythingAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsbtTaskRunAction extends DumbAwareAction {
  private final JsbtApplicationService myService;
  private final JsbtTaskSet myTaskSet;

  public JsbtTaskRunAction(@NotNull Project project,
                           @NotNull JsbtApplicationService service,
                           @NotNull JsbtTaskSet taskSet) {
    super(service.getIcon());
    Presentation presentation = getTemplatePresentation();
    // The text is supplied as a lambda, so the description is computed when the presentation needs
    // it rather than at construction.
    presentation.setText(() -> service.getSearchEverywhereDescription(project, taskSet), false);
    myService = service;
    myTaskSet = taskSet;
  }

  public @NotNull JsbtTaskSet getTaskSet() {
    return myTaskSet;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Without a project there is no project service to run against, so the action does nothing.
    if (project == null) {
      return;
    }

    // A caller may put an executor in the data context. When none is there, the default Run
    // executor is used.
    Executor executor = e.getDataContext().getData(RunAnythingAction.EXECUTOR_KEY);
    executor = ObjectUtils.notNull(executor, DefaultRunExecutor.getRunExecutorInstance());

    new JsbtExecutor(project, myService.getProjectService(project), myTaskSet).execute(executor);
  }

  /**
   * Service and icon are ignored, so two actions for equal task sets compare equal and share a
   * hash code.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JsbtTaskRunAction action = (JsbtTaskRunAction)o;
    return Objects.equals(myTaskSet, action.myTaskSet);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myTaskSet);
  }

  public void setIcon(@Nullable Icon icon) {
    getTemplatePresentation().setIcon(icon);
  }
}
