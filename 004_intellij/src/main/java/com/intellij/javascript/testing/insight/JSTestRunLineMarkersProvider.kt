/*
 * Supplies gutter run markers for elements of JavaScript test files. getInfo screens out non-leaf
 * or invalid elements and files that are not test files. It then asks each applicable producer's
 * detector for a test element path at the element, and collects the configuration factory of every
 * producer that finds one. From that path it builds the run, select-in-tree and extra actions, and
 * picks an icon from the stored state of the test's last run. No state is kept between calls.
 */
package com.intellij.javascript.testing.insight

import com.intellij.execution.TestStateStorage
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.lineMarker.ExecutorAction
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.execution.testframework.TestIconMapper
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo
import com.intellij.icons.AllIcons
import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testing.JSTestFailedLineManager
import com.intellij.javascript.testing.JSTestRunnerManager
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import javax.swing.Icon

class JSTestRunLineMarkersProvider : RunLineMarkerContributor() {
  override fun getInfo(element: PsiElement): Info? {
    // Only valid leaf tokens are considered, so the composite nodes above a token never get a
    // marker of their own.
    if (element !is LeafPsiElement || !element.isValid) {
      return null
    }
    val file = element.containingFile as? JSFile ?: return null
    if (!file.isTestFile) {
      return null
    }
    val applicableProducers = JSTestRunnerManager.getInstance().findProducers(file)
    if (applicableProducers.isEmpty()) {
      return null
    }

    val applicableConfigurationFactories = mutableSetOf<ConfigurationFactory>()
    var foundTestElementPath: JsTestElementPath? = null
    // If several producers recognise the element, all their factories are collected.
    // foundTestElementPath keeps the path from the last matching producer in list order.
    for (producer in applicableProducers) {
      val testFrameworkDetector = producer.testFrameworkDetector
      val structure = testFrameworkDetector?.findTestsStructure(file)
      val testElementPath = structure?.findTestElementPath(element)
      if (testElementPath != null) {
        foundTestElementPath = testElementPath
        applicableConfigurationFactories.add(producer.configurationFactory)
      }
    }
    // No producer located a test at this element, so it gets no marker.
    if (foundTestElementPath === null) return null
    val actions = createActions(JSTestLocation.fromTestElementPath(foundTestElementPath!!), applicableConfigurationFactories)
    val icon = getIcon(foundTestElementPath!!)
    return Info(icon, actions.toTypedArray(), RUN_TEST_TOOLTIP_PROVIDER)
  }

  private fun createActions(
    location: JSTestLocation,
    configurationFactories: Set<ConfigurationFactory>
  ): List<AnAction> {
    // Executor actions come first, then the select-in-tree action, then the children of the extra
    // group.
    return ExecutorAction.getActionList() +
           SelectInTestTreeAction(location, configurationFactories) +
           getAdditionalActions()
  }

  private fun getAdditionalActions(): List<AnAction> {
    // Every marker gets the children of the action group registered under this id.
    val additionalActionGroup = ActionManager.getInstance().getAction("JSTestRunLineMarkersAdditionalActionGroup") as ActionGroup
    return (additionalActionGroup as DefaultActionGroup).getChildren(ActionManager.getInstance()).toList()
  }

  private fun getIcon(elementPath: JsTestElementPath): Icon {
    val instance = TestStateStorage.getInstance(elementPath.testElement.project)
    // State is looked up first under the URL built with false, and falls back to the URL built
    // with true only when the first lookup returns nothing.
    val state = instance.getState(JSTestFailedLineManager.locationUrl(elementPath, false))
                ?: instance.getState(JSTestFailedLineManager.locationUrl(elementPath, true))
    // If the last stored run of this test failed, its magnitude maps to FAILED_INDEX and the icon
    // is Red2. With no stored state or an unlisted magnitude, a path with a null testName gets
    // Run_run and a named test gets Run.
    return when (state?.let { TestIconMapper.getMagnitude(it.magnitude) }) {
      TestStateInfo.Magnitude.ERROR_INDEX, TestStateInfo.Magnitude.FAILED_INDEX -> AllIcons.RunConfigurations.TestState.Red2
      TestStateInfo.Magnitude.PASSED_INDEX, TestStateInfo.Magnitude.COMPLETE_INDEX -> AllIcons.RunConfigurations.TestState.Green2
      TestStateInfo.Magnitude.SKIPPED_INDEX, TestStateInfo.Magnitude.IGNORED_INDEX -> AllIcons.RunConfigurations.TestState.Yellow2
      else -> if (elementPath.testName == null) AllIcons.RunConfigurations.TestState.Run_run
      else AllIcons.RunConfigurations.TestState.Run
    }
  }
}
