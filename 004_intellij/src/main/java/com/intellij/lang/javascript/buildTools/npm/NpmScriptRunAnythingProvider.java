/*
 * Offers the scripts defined in a project's package.json as Run Anything completions for one
 * package manager, with the name and icon given to each instance. getValues first decides whether
 * the typed pattern is worth matching at all: it must either start with this manager's command
 * prefix, or be non-blank while the project's configured manager is of the same yarn kind as this
 * instance. It then filters the actions from getAllValues against the display command that
 * getCommand builds. Scripts are read from package.json through getFileStructures and
 * getBuildfileStructure, which give an empty list when no file is found or the fetch fails.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.ide.actions.runAnything.items.RunAnythingHelpItem;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskRunAction;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.lang.javascript.buildTools.runAnything.JsbtRunAnythingProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

final class NpmScriptRunAnythingProvider extends JsbtRunAnythingProvider {

  @Nls
  private final String myPackageManagerName;
  @NotNull
  private final Icon myIcon;

  NpmScriptRunAnythingProvider(@Nls @NotNull String packageManagerName, @NotNull Icon icon) {
    myPackageManagerName = packageManagerName;
    myIcon = icon;
  }

  @Override
  public @NotNull String getCommand(@NotNull JsbtTaskRunAction value) {
    String pkgManagerCommandPresentable =
      NpmManager.getNpmCommandPresentableText(NodePackageRef.create(myPackageManagerName), NpmCommand.RUN_SCRIPT);
    // Task names are joined with single spaces, and the arguments follow after one space only when
    // non-empty; for example, script "build" with arguments "--prod" gives "<run command> build
    // --prod".
    String scriptName = StringUtil.join(value.getTaskSet().getTaskNames(), " ");
    String arguments = !value.getTaskSet().getArguments().isEmpty() ? " " + value.getTaskSet().getArguments() : "";
    return pkgManagerCommandPresentable + " " + scriptName + arguments;
  }

  @Override
  protected @NotNull JsbtApplicationService getService() {
    return NpmScriptsService.NpmScriptsApplicationService.getInstance();
  }

  @NotNull
  @Override
  public Icon getIcon(@NotNull JsbtTaskRunAction value) {
    return myIcon;
  }

  @Override
  public @NotNull @Unmodifiable Collection<JsbtTaskRunAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    boolean hasCommandPrefix = hasCommandPrefix(pattern);
    // Bare script-name matching is allowed only when the project's package manager and this
    // provider are both yarn-alike or both not, so a plain name is matched by only one of those
    // two kinds of provider.
    boolean hasScriptNamePrefix = !StringUtil.isEmptyOrSpaces(pattern) && isProjectPackageManager(dataContext);
    if (!hasCommandPrefix && !hasScriptNamePrefix) {
      // With neither kind of prefix, no actions are fetched or filtered.
      return Collections.emptyList();
    }
    List<JsbtTaskRunAction> allValues = getAllValues(dataContext);
    return ContainerUtil.filter(allValues, action -> {
      String command = getCommand(action);
      // This accepts any partial command, such as the manager prefix followed by the start of a
      // script name.
      if (hasCommandPrefix && command.startsWith(pattern)) {
        return true;
      }
      // the pattern holds the full command followed by extra arguments
      if (pattern.startsWith(command + " ")) {
        // The text after the command and its space is stored on the action's task set, so
        // filtering also changes the action. For example, command "X test" with pattern "X test
        // --watch" stores "--watch".
        String args = pattern.substring((command + " ").length());
        action.getTaskSet().setArguments(args);
        return true;
      }
      // Only the first task name is compared against the pattern.
      String scriptName = ContainerUtil.getFirstItem(action.getTaskSet().getTaskNames());
      if (hasScriptNamePrefix && scriptName != null && scriptName.startsWith(pattern)) {
        return true;
      }
      return false;
    });
  }

  private boolean isProjectPackageManager(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) {
      return false;
    }
    NodePackageRef pkgManagerRef = NpmManager.getInstance(project).getPackageRef();
    // The result is true when both sides are yarn-alike or both are not.
    return NpmUtil.isYarnAlikePackageRef(pkgManagerRef) == isYarn();
  }

  @Override
  protected @NotNull List<JsbtFileStructure> getFileStructures(@NotNull Project project, @NotNull DataContext dataContext) {
    VirtualFile packageJson = NpmRunAnythingProvider.getPackageJson(project, dataContext);
    if (packageJson == null) {
      return Collections.emptyList();
    }
    JsbtFileStructure npmScripts = getBuildfileStructure(project, packageJson);
    // A null structure from a failed fetch turns into an empty list here.
    return ContainerUtil.createMaybeSingletonList(npmScripts);
  }

  @Override
  protected @Nullable JsbtFileStructure getBuildfileStructure(@NotNull Project project, @NotNull VirtualFile buildfile) {
    try {
      return NpmScriptsService.getInstance(project).fetchBuildfileStructure(buildfile);
    }
    catch (JsbtTaskFetchException e) {
      // The failure is dropped, and the caller treats null as having no scripts.
      return null;
    }
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return myPackageManagerName;
  }

  @Override
  public @NotNull RunAnythingHelpItem getHelpItem(@NotNull DataContext dataContext) {
    boolean isYarn = isYarn();
    // The placeholder, the prefix and the help description are all built from the yarn flag
    // derived from this instance's manager name.
    return new RunAnythingHelpItem(getHelpCommandPlaceholder(isYarn), getCommandPrefix(isYarn), getHelpDescription(), myIcon);
  }

  @NotNull
  @Override
  public Icon getHelpIcon() {
    return myIcon;
  }

  @Override
  public boolean hasCommandPrefix(@NotNull String pattern) {
    // The prefix test depends on the manager name given at construction.
    return NpmRunAnythingProvider.hasPackageNamePrefix(pattern, myPackageManagerName);
  }

  @Override
  protected @NotNull String getCommandPrefix() {
    return getCommandPrefix(isYarn());
  }

  private static @NotNull String getCommandPrefix(boolean isYarn) {
    return NpmManager.getNpmPackagePresentableName(isYarn);
  }

  /**
   * This public variant always builds the non-yarn placeholder, whatever this instance's manager
   * is.
   */
  public @NotNull String getHelpCommandPlaceholder() {
    return getHelpCommandPlaceholder(false);
  }

  private static @NotNull String getHelpCommandPlaceholder(boolean isYarn) {
    return getCommandPrefix(isYarn) + " run <script name>";
  }

  @Override
  public @NotNull String getHelpCommand() {
    return myPackageManagerName;
  }

  @Override
  public @NotNull String getHelpGroupTitle() {
    return myPackageManagerName;
  }

  private boolean isYarn() {
    // The yarn flag is derived only from the manager name passed to the constructor.
    return NpmRunAnythingProvider.isYarn(myPackageManagerName);
  }
}
