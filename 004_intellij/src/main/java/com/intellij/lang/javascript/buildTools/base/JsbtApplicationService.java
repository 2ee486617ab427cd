/*
 * Application-level services describe JavaScript build tools and are registered through an
 * extension point, from which getAllServices reads every registered implementation. Each
 * implementation supplies its name, icon, build file common name and per-project JsbtService. The
 * concrete methods build localized action and search texts from JavaScriptBundle messages, mostly
 * inserting getName().
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.javascript.nodejs.monorepo.JSMonorepoNameUtils;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsSafe;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents particular build tool providing build scripts and associated services for the project.
 * The per-project part is obtained through {@link #getProjectService(Project)}.
 */
public abstract class JsbtApplicationService {

  /**
   * getAllServices returns the extension list registered under this point.
   */
  public static final ExtensionPointName<JsbtApplicationService> EP_NAME =
    ExtensionPointName.create("com.intellij.jsbtService");

  public static @NotNull List<JsbtApplicationService> getAllServices() {
    return EP_NAME.getExtensionList();
  }

  public abstract @NotNull JsbtService getProjectService(@NotNull Project project);

  public abstract @NlsSafe @NotNull String getName();

  public abstract @Nullable Icon getIcon();

  public @NotNull @NlsActions.ActionText String getShowTasksActionName() {
    return JavaScriptBundle.message("buildTools.JsbtShowTasksAction.text", getName());
  }

  /**
   * The task set name is wrapped in single quotes before context is added, e.g. name gulpfile.js
   * becomes 'gulpfile.js'. JSMonorepoNameUtils.buildContextName then derives the final name from
   * that text and the build file of the task set's structure, and the result fills the
   * searchEverywhere message.
   */
  public @NotNull @Nls String getSearchEverywhereDescription(@NotNull Project project, @NotNull JsbtTaskSet taskSet) {
    final String structureName = "'" + taskSet.getName() + "'";
    final String actualStructureName = JSMonorepoNameUtils.buildContextName(project, taskSet.getStructure().getBuildfile(),
                                                                           structureName);
    return JavaScriptBundle.message("buildTools.searchEverywhere.text", actualStructureName);
  }

  public @NlsActions.ActionText @NotNull String getReloadTasksActionName() {
    // Unlike the other action texts, this message takes no tool name argument.
    return JavaScriptBundle.message("buildTools.JsbtReloadTasksAction.text");
  }

  public @NlsActions.ActionText @NotNull String getToolWindowSettingsActionName() {
    return JavaScriptBundle.message("buildTools.ShowSettingsAction.text", getName());
  }

  public abstract @NotNull String getBuildfileCommonName();

}
