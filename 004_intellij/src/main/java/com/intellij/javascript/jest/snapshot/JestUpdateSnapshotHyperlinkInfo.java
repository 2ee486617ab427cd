/*
 * Reruns the current Jest run configuration with snapshot updating turned on when the link is
 * clicked. It finds the execution environment through the focused component's data context and
 * clones its Jest configuration. It then narrows the scope according to which of the file path and
 * test names it holds, strips watch flags and renames the copy. Finally it restarts the copy with
 * the same executor.
 */
package com.intellij.javascript.jest.snapshot;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.ide.DataManager;
import com.intellij.javascript.jest.JestRunConfiguration;
import com.intellij.javascript.jest.JestRunSettings;
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.actionSystem.ExecutionDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.util.execution.ParametersListUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JestUpdateSnapshotHyperlinkInfo implements HyperlinkInfo {

  @NonNls private static final String WATCH_OPT = "--watch";
  @NonNls private static final String WATCH_ALL_OPT = "--watchAll";

  /**
   * Both fields may be null. Their presence decides the scope in navigate.
   */
  private final String myTestFilePath;
  private final List<String> myTestFqn;

  public JestUpdateSnapshotHyperlinkInfo(@Nullable String testFilePath,
                                         @Nullable List<String> testFqn) {
    myTestFilePath = testFilePath;
    myTestFqn = testFqn;
  }

  @Override
  public void navigate(@NotNull Project project) {
    // Clicking does nothing when no component has focus, or when its context lacks an environment
    // whose unwrapped profile is a Jest configuration.
    Component owner = IdeFocusManager.getInstance(project).getFocusOwner();
    if (owner == null) {
      return;
    }
    ExecutionEnvironment env = DataManager.getInstance().getDataContext(owner).getData(ExecutionDataKeys.EXECUTION_ENVIRONMENT);
    RunProfile runProfile = env != null ? WrappingRunConfiguration.unwrapRunProfile(env.getRunProfile()) : null;
    if (env == null || !(runProfile instanceof JestRunConfiguration jestRc)) return;

    // The clone receives every change below, so the environment's own configuration keeps its
    // settings.
    jestRc = (JestRunConfiguration)jestRc.clone();

    JestRunSettings.Builder runSettings = jestRc.getRunSettings().builder();
    // The scope updates apply in order, and each later one overrides the kind. ALL comes first,
    // then TEST_FILE when a path is set, then TEST when names are set. With both path and names,
    // the kind ends as TEST with the file path and names both set.
    runSettings.scope(builder -> {
      builder.setKind(JsTestRunScopeKind.ALL);
      return Unit.INSTANCE;
    });
    if (myTestFilePath != null) {
      runSettings.scope(builder -> {
        builder.setTestFilePath(myTestFilePath);
        builder.setKind(JsTestRunScopeKind.TEST_FILE);
        return Unit.INSTANCE;
      });
    }
    if (myTestFqn != null) {
      runSettings.scope(builder -> {
        builder.setTestNames(myTestFqn);
        builder.setKind(JsTestRunScopeKind.TEST);
        return Unit.INSTANCE;
      });
    }
    // Drops --watch and --watchAll from the copied options so the update run is not started in
    // watch mode.
    runSettings.setJestOptions(clearWatchOpts(jestRc.getRunSettings().getJestOptions()));
    jestRc.setRunSettings(runSettings.build());
    jestRc.setOptionUpdateSnapshot();
    jestRc.setGeneratedName();
    // The name generated just above is wrapped in the localized update-snapshot run name.
    jestRc.setName(JavaScriptBundle.message("jest.snapshot.update.rc.name", jestRc.getName()));

    ExecutionEnvironment newEnv = ExecutionEnvironmentBuilder.create(env.getExecutor(), jestRc).build();
    ExecutionUtil.restart(newEnv);
  }

  /**
   * Parses the options as a command line, removes the first occurrence of each watch flag, and
   * joins the rest back together. For example, "--watch --ci" becomes "--ci".
   */
  private static @NotNull String clearWatchOpts(@NotNull String jestOptions) {
    List<String> opts = new ArrayList<>(ParametersListUtil.parse(jestOptions));
    opts.remove(WATCH_OPT);
    opts.remove(WATCH_ALL_OPT);
    return ParametersListUtil.join(opts);
  }
}
