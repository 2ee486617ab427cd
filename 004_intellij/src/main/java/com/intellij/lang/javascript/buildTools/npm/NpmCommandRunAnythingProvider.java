/*
 * Offers a package manager's built-in commands (install, add, test and others) as Run Anything
 * suggestions and runs the chosen one as an npm run configuration. getValues checks for a project,
 * the typed manager prefix and a package.json, then builds one action per distinct CLI option from
 * getCommands, taking any trailing typed text as arguments. getCommand renders the text shown for
 * and matched against each action. When performed, an action builds a fresh configuration from
 * package.json, its command and arguments, and restarts it with the chosen executor.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.ide.actions.runAnything.RunAnythingAction;
import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmConfigurationType;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunConfiguration;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunConfigurationProducer;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NpmCommandRunAnythingProvider extends RunAnythingAnActionProvider<NpmCommandRunAnythingProvider.NpmCommandAction> {

  /**
   * Put first for npm-style managers; getCommands leaves this list out for pnpm and bun refs.
   */
  private static final List<NpmCommand> NPM_PREFERRED_COMMANDS = Arrays.asList(
    NpmCommand.INSTALL, NpmCommand.CI, NpmCommand.UPDATE, NpmCommand.TEST, NpmCommand.PUBLISH
  );
  /**
   * Put ahead of the npm list when the manager name gives a yarn-like package ref.
   */
  private static final List<NpmCommand> YARN_PREFERRED_COMMANDS = Arrays.asList(
    NpmCommand.INSTALL, NpmCommand.ADD, NpmCommand.TEST, NpmCommand.CONFIG, NpmCommand.LINK
  );

  /**
   * Serves as the typed prefix to match, the completion group title and the source of the package
   * ref.
   */
  private final @Nls String myPackageManagerName;
  private final @NotNull Icon myIcon;

  NpmCommandRunAnythingProvider(@NotNull @Nls String packageManagerName, @NotNull Icon icon) {
    myPackageManagerName = packageManagerName;
    myIcon = icon;
  }

  /**
   * Returns an empty list when there is no project, the pattern lacks the manager prefix or no
   * package.json is found.
   */
  @Override
  public @NotNull Collection<NpmCommandAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return Collections.emptyList();

    if (!NpmRunAnythingProvider.hasPackageNamePrefix(pattern, myPackageManagerName)) return Collections.emptyList();

    VirtualFile packageJson = NpmRunAnythingProvider.getPackageJson(project, dataContext);
    if (packageJson == null) return Collections.emptyList();

    NodePackageRef npmPkgRef = NpmRunAnythingProvider.getPackageRef(project, myPackageManagerName);
    List<NpmCommand> commands = getCommands();
    // Keyed by CLI option, so commands sharing one spelling collapse to a single action while
    // order follows getCommands.
    Map<String, NpmCommandAction> result = new LinkedHashMap<>();
    for (NpmCommand command : commands) {
      // Chooses which CLI spelling each command gets for this manager.
      boolean isYarnLikePackageRef = NpmUtil.isYarnAlikePackageRef(npmPkgRef);
      String cliOption = command.getCliOption(isYarnLikePackageRef);
      // when several commands share a CLI option, the one named after it wins
      if (result.containsKey(cliOption) && !StringUtil.toLowerCase(command.name()).equals(cliOption)) {
        continue;
      }
      NpmCommandAction commandAction = new NpmCommandAction(command, npmPkgRef);
      String commandString = getCommand(commandAction);
      // commandString is rendered with empty arguments here; the trailing space keeps a longer
      // word from matching, and everything after it becomes the arguments, so the rendered text
      // plus " lodash" gives "lodash".
      if (pattern.startsWith(commandString + " ")) {
        commandAction.setArguments(pattern.substring(commandString.length() + 1));
      }
      // Replacing an existing key in a LinkedHashMap keeps its first position, so a winning
      // command takes the slot of the one it displaces.
      result.put(cliOption, commandAction);
    }

    return result.values();
  }

  private @NotNull List<NpmCommand> getCommands() {
    // The set drops repeats but keeps first positions, so preferred commands stay ahead of the
    // static list.
    LinkedHashSet<NpmCommand> commands = new LinkedHashSet<>();
    NodePackageRef npmPkgRef = NodePackageRef.create(myPackageManagerName);
    if (NpmUtil.isYarnAlikePackageRef(npmPkgRef)) {
      commands.addAll(YARN_PREFERRED_COMMANDS);
    }
    // For pnpm and bun, order comes only from the static commands.
    if (!(NpmUtil.isPnpmPackageRef(npmPkgRef) || NpmUtil.isBunPackageRef(npmPkgRef))) {
      commands.addAll(NPM_PREFERRED_COMMANDS);
    }
    commands.addAll(NpmCommand.getStaticCommands(npmPkgRef));
    // Script running is never offered by this provider.
    commands.remove(NpmCommand.RUN_SCRIPT);

    return new ArrayList<>(commands);
  }

  @Override
  public @NotNull String getCommand(@NotNull NpmCommandAction value) {
    // Includes the action's arguments, so text rendered after setArguments shows them.
    return NpmManager.getNpmCommandPresentableText(NodePackageRef.create(myPackageManagerName), value.myCommand, value.myArguments);
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return myPackageManagerName;
  }

  @Override
  public @Nullable String getHelpGroupTitle() {
    return null;
  }

  @Override
  public @Nullable Icon getHelpIcon() {
    return null;
  }

  /**
   * Holds a command, package ref and arguments; arguments stay empty unless getValues found them
   * in the pattern.
   */
  final class NpmCommandAction extends DumbAwareAction {

    private final NpmCommand myCommand;
    private final NodePackageRef myNpmPkgRef;
    private String myArguments = "";

    private NpmCommandAction(@NotNull NpmCommand command, @NotNull NodePackageRef npmPkgRef) {
      // Uses the enclosing provider's icon, which is why this class is not static.
      super(myIcon);
      myCommand = command;
      myNpmPkgRef = npmPkgRef;
    }

    void setArguments(String arguments) {
      myArguments = arguments;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      Executor executor = e.getDataContext().getData(RunAnythingAction.EXECUTOR_KEY);
      // Falls back to the default run executor when the context carries none.
      executor = ObjectUtils.notNull(executor, DefaultRunExecutor.getRunExecutorInstance());

      Project project = e.getProject();
      if (project == null) return;
      RunManager runManager = RunManager.getInstance(project);
      // Created with an empty name; a unique name is set only after the settings are applied
      // below.
      RunnerAndConfigurationSettings configuration =
        runManager.createConfiguration("", NpmConfigurationType.getInstance());

      NpmRunConfiguration runConfiguration = ObjectUtils.tryCast(configuration.getConfiguration(), NpmRunConfiguration.class);
      if (runConfiguration == null) {
        return;
      }

      // package.json is looked up again from this event's context; without it nothing runs.
      VirtualFile packageJson = NpmRunAnythingProvider.getPackageJson(project, e.getDataContext());
      if (packageJson == null) return;

      NpmRunConfigurationProducer.setupConfigurationFromSettings(runConfiguration,
                                                      runConfiguration.getRunSettings().toBuilder()
                                                        .setPackageJsonPath(packageJson.getPath())
                                                        .setPackageManagerPackageRef(myNpmPkgRef)
                                                        .setCommand(myCommand)
                                                        .setArguments(myArguments)
                                                        .build());
      runManager.setUniqueNameIfNeeded(configuration);
      // createOrNull yields null when no runner fits this executor and configuration, and then
      // nothing starts.
      ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(executor, configuration);
      if (builder != null) {
        ExecutionManager.getInstance(project).restartRunProfile(builder.build());
      }
    }
  }
}
