/*
 * Reruns the current Vitest configuration with snapshot updating switched on when the link is
 * clicked. navigate takes the execution environment from the focused component's data context and
 * clones its Vitest run configuration. On the clone it disables watch mode and sets a scope built
 * from the stored path and names. It then restarts with the original executor.
 */
package com.intellij.javascript.testing.vitest.snapshot

import com.intellij.execution.configurations.WrappingRunConfiguration
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.execution.runners.ExecutionEnvironmentBuilder
import com.intellij.execution.runners.ExecutionUtil
import com.intellij.ide.DataManager
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.javascript.testing.vitest.VitestRunConfiguration
import com.intellij.javascript.testing.vitest.VitestWatchProvider
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.ExecutionDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFocusManager

internal class VitestUpdateSnapshotHyperlinkInfo(
  private val testFilePath: String?,
  private val testNames: List<String>?,
) : HyperlinkInfo {

  override fun navigate(project: Project) {
    // Without a focused component, an environment, or a Vitest profile, the click does nothing.
    val focusOwner = IdeFocusManager.getInstance(project).focusOwner ?: return
    val env = DataManager.getInstance().getDataContext(focusOwner).getData(ExecutionDataKeys.EXECUTION_ENVIRONMENT)
    val runProfile = if (env != null) WrappingRunConfiguration.unwrapRunProfile(env.runProfile) else null
    if (env == null || runProfile !is VitestRunConfiguration) {
      return
    }
    // The watch mode, scope, update option and name below are applied to the object returned here,
    // not to runProfile.
    val rc = runProfile.clone() as VitestRunConfiguration
    VitestWatchProvider.Util.configureWatchMode(rc, false)
    rc.settings = rc.settings.builder().scope(buildScope()).build()
    rc.setOptionUpdateSnapshot()
    rc.setGeneratedName()
    // The name is generated from the new scope first, then wrapped in the update message.
    rc.name = JavaScriptBundle.message("vitest.snapshot.update.rc.name", rc.name)
    val restartEnv = ExecutionEnvironmentBuilder.create(env.executor, rc).build()
    ExecutionUtil.restart(restartEnv)
  }

  private fun buildScope(): JsTestRunScope {
    return JsTestRunScope.Builder().run {
      // With both values set, the scope is TEST; with only the path, TEST_FILE; without a path,
      // ALL. Test names without a path also fall to ALL.
      if (testNames != null && testFilePath != null) {
        kind = JsTestRunScopeKind.TEST
        this.testFilePath = testFilePath
        this.testNames = testNames
      }
      else if (testFilePath != null) {
        kind = JsTestRunScopeKind.TEST_FILE
        this.testFilePath = testFilePath
      }
      else {
        kind = JsTestRunScopeKind.ALL
      }
      build()
    }
  }

}
