/*
 * Offers build-tool tasks as Run Anything entries. When the typed pattern starts with the
 * subclass's command prefix, getValues gathers every task name from each cached buildfile
 * structure known to the project's file manager. It wraps each name in a run action that carries
 * the service's icon. Subclasses supply the service, the prefix, the command text and the group
 * title, and the help entries are read from the same service.
 */
package com.intellij.lang.javascript.buildTools.runAnything;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskRunAction;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Provide auto-completion for jsbt task names in Run Anything.
 */
public abstract class JsbtRunAnythingProvider extends RunAnythingAnActionProvider<JsbtTaskRunAction> {
  @NotNull
  @Override
  public @Unmodifiable Collection<JsbtTaskRunAction> getValues(@NotNull final DataContext dataContext, @NotNull final String pattern) {
    // The pattern only gates the result here: text typed after the prefix does not narrow the
    // list.
    return hasCommandPrefix(pattern) ? getAllValues(dataContext) : Collections.<JsbtTaskRunAction>emptyList();
  }

  /**
   * @return list of matched actions ignoring auto-completion suggestion prefix
   */
  @NotNull
  protected final List<JsbtTaskRunAction> getAllValues(@NotNull DataContext dataContext) {
    Project project = getProject(dataContext);
    // Without a project in the data context there is no file manager to ask, so nothing is
    // offered.
    if (project == null) return Collections.emptyList();
    List<JsbtFileStructure> structures = getFileStructures(project, dataContext);
    List<JsbtTaskRunAction> matchedActions = new ArrayList<JsbtTaskRunAction>();

    for (JsbtFileStructure structure : structures) {
      for (String taskName : structure.getTaskNames()) {
        matchedActions.add(createAction(project, structure, taskName));
      }
    }
    return matchedActions;
  }

  /**
   * With a prefix "abc", the patterns "abc" and "abc x" match, but "abcd" fails because the
   * character right after the prefix is 'd'. The startsWith test runs first, so charAt at the
   * prefix length is only reached when the pattern is longer than the prefix.
   */
  public boolean hasCommandPrefix(@NotNull String pattern) {
    final String completionPrefix = getCommandPrefix();
    return pattern.startsWith(completionPrefix) &&
           (pattern.length() == completionPrefix.length() || pattern.charAt(completionPrefix.length()) == ' ');
  }

  @NotNull
  @Override
  public abstract String getCommand(@NotNull final JsbtTaskRunAction value);

  @NotNull
  protected abstract JsbtApplicationService getService();

  @NotNull
  protected abstract String getCommandPrefix();

  @Nullable
  protected JsbtFileStructure getBuildfileStructure(@NotNull Project project, @NotNull VirtualFile buildfile) {
    // Only the cached structure is read, so this returns null for a buildfile that has no cached
    // structure; getFileStructures drops such results.
    return getService().getProjectService(project).getFileManager().getCachedStructure(buildfile);
  }

  /**
   * @param taskName task that will be run when invoked
   * @return action to run corresponding jsbt task
   */
  @NotNull
  private JsbtTaskRunAction createAction(@NotNull Project project, @NotNull JsbtFileStructure structure, @NotNull String taskName) {
    // Each action wraps a task set holding exactly one task name, so choosing an entry runs that
    // single task.
    JsbtTaskRunAction action = new JsbtTaskRunAction(project, getService(), new JsbtTaskSet(structure, Collections.singletonList(taskName)));
    // The icon is set after construction because getIcon takes the finished action as its
    // argument.
    action.setIcon(getIcon(action));
    return action;
  }

  @Nullable
  public abstract String getCompletionGroupTitle();

  @NotNull
  protected List<JsbtFileStructure> getFileStructures(@NotNull Project project, @NotNull DataContext dataContext) {
    JsbtFileManager fileManager = getService().getProjectService(project).getFileManager();

    List<JsbtFileStructure> result = new ArrayList<JsbtFileStructure>();
    for (VirtualFile buildfile : fileManager.getBuildfiles()) {
      // Buildfiles whose structure is null are skipped, so they add no tasks and cause no error.
      ContainerUtil.addIfNotNull(result, getBuildfileStructure(project, buildfile));
    }
    return result;
  }

  @Nullable
  private static Project getProject(@NotNull final DataContext dataContext) {
    return CommonDataKeys.PROJECT.getData(dataContext);
  }

  @Nullable
  @Override
  public String getHelpGroupTitle() {
    return "Node.js";
  }


  @Nullable
  @Override
  public String getHelpCommand() {
    return getService().getName();
  }

  @Nullable
  @Override
  public Icon getHelpIcon() {
    return getService().getIcon();
  }
}
