/*
 * Creates and recognises Playwright run configurations from an editor or project-view context.
 * Setup checks that the runner is available and that the context sits under a suitable Playwright
 * config, then calls buildContextSettings. That method tries directory, then suite-or-test, then
 * test-file settings and returns the first result together with its source element. Matching
 * rebuilds the expected settings from a cloned template and compares them with the candidate.
 * Preference and replacement rules use a Playwright import check and a directory-name heuristic to
 * settle conflicts with other JS test runners.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.ExtendedJsTestRunConfigurationProducer
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.ConfigurationFromContext
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.io.FileUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore

@Suppress("UnstableApiUsage")
class PlaywrightRunConfigurationProducer : ExtendedJsTestRunConfigurationProducer<PlaywrightRunSettings, PlaywrightRunConfiguration>(
  PLAYWRIGHT_CONFIG_FILE_NAMES,
) {

  override fun getConfigurationFactory(): ConfigurationFactory =
    ConfigurationTypeUtil.findConfigurationType(PlaywrightConfigurationType::class.java)

  override val testFrameworkDetector: PlaywrightDetector
    get() = PlaywrightDetector.getInstance()

  override fun setupConfigurationFromCompatibleContext(configuration: PlaywrightRunConfiguration, context: ConfigurationContext, sourceElement: Ref<PsiElement>): Boolean {
    val location = context.psiLocation ?: return false

    if (!isTestRunnerAvailableFor(location, context)) return false
    // Each guard returns false before anything is written, so the configuration stays untouched
    // unless settings can be built.
    if (!isUnderCorrectPlaywrightConfig(context)) return false

    val (runSettings, foundLocation) = buildContextSettings(location, configuration.settings) ?: return false
    configuration.settings = runSettings
    sourceElement.set(foundLocation)
    // The name is generated only after the new settings are assigned.
    configuration.setGeneratedName()
    return true
  }

  override fun isConfigurationFromCompatibleContext(configuration: PlaywrightRunConfiguration, context: ConfigurationContext): Boolean {
    val location = context.psiLocation ?: return false

    // Settings are rebuilt from a cloned template, not from the candidate's own settings, so the
    // result is what a fresh configuration would get here. A template that is not Playwright means
    // no match.
    val (expectedSettings, _) = buildContextSettings(location, (cloneTemplateConfiguration(context).configuration as? PlaywrightRunConfiguration ?: return false).settings) ?: return false
    val foundSettings = configuration.settings

    // Only the working directory and scope decide a match. Paths are normalised first, so
    // "C:\proj" and "C:/proj" compare equal.
    return FileUtil.toSystemIndependentName(expectedSettings.workingDir) == FileUtil.toSystemIndependentName(foundSettings.workingDir) &&
           expectedSettings.scope == foundSettings.scope
  }

  override fun isPreferredConfiguration(self: ConfigurationFromContext?, other: ConfigurationFromContext?): Boolean {
    if (self != null && other != null) {
      // When the source element shows no sign of Playwright and the competitor is Vitest, Jest or
      // Mocha, Playwright yields to it.
      if (!isPlaywrightMostProbableFor(self.sourceElement) && other.configuration.type.id in nonE2EJasmineStructureConfigurationsIds) {
        return false
      }
    }
    return super.isPreferredConfiguration(self, other)
  }

  override fun shouldReplace(self: ConfigurationFromContext, other: ConfigurationFromContext): Boolean {
    val selfConfig = self.configuration as? PlaywrightRunConfiguration ?: return false
    // Replaces the other configuration only when the scope is narrower than ALL and the element
    // looks like Playwright, for example a spec file importing the Playwright package.
    if (selfConfig.settings.scope.kind != JsTestRunScopeKind.ALL && isPlaywrightMostProbableFor(self.sourceElement)) {
      return true
    }
    return false
  }

  private fun isPlaywrightMostProbableFor(element: PsiElement): Boolean {
    if (isPlaywrightImportDetectedFor(element)) {
      return true
    }
    // Without a detected import, it falls back to the element's file, or the element itself when
    // it is a directory. It is accepted when the path contains one of the heuristic directory
    // names.
    val context = element.containingFile ?: element
    (context as? PsiFileSystemItem)?.virtualFile?.path?.let { fileOrDirPath ->
      return playwrightDirNamesHeuristic.any { JSLibraryUtil.containsDirInPath(fileOrDirPath, it) }
    }
    return false
  }

  private fun isPlaywrightImportDetectedFor(element: PsiElement): Boolean {
    (element.containingFile as? JSFile)?.let {
      return PlaywrightDetector.getInstance().hasPlaywrightPackageImportInFile(element.project, it.virtualFile)
    }
    (element as? PsiDirectory)?.let { psiDirectory ->
      return PlaywrightDetector.getInstance().hasDirectPlaywrightImportInTestsUnderDirectory(element.project, psiDirectory.virtualFile)
    }
    return false
  }

  internal fun isPlaywrightCompatibleContext(context: ConfigurationContext): Boolean {
    val location = context.psiLocation ?: return false
    // Uses default settings, so the answer depends only on whether some scope can be built for the
    // location.
    return buildContextSettings(location, PlaywrightRunSettings.Builder().build()) != null
  }

  private fun buildContextSettings(
    element: PsiElement,
    templateRunSettings: PlaywrightRunSettings,
  ): Pair<PlaywrightRunSettings, PsiElement>? {
    val file = element.containingFile
    // Elements without a virtual file produce no settings.
    val virtualFile = PsiUtilCore.getVirtualFile(element) ?: return null

    val contextData = Context(element, file, virtualFile, templateRunSettings)
    // Order sets priority: a directory scope wins over suite or test, and a whole-file scope is
    // the last resort.
    return tryBuildDirectorySettings(contextData) ?: tryBuildSuiteOrTestSettings(contextData) ?: tryBuildTestFileSettings(contextData)
  }

  /**
   * IDs of other runners which provide filtering by path or use 'Jasmine suite structure', e.g. Vitest, Jest, Mocha
   */
  private val nonE2EJasmineStructureConfigurationsIds = listOf(
    "JavaScriptTestRunnerVitest",
    "JavaScriptTestRunnerJest",
    "mocha-javascript-test-runner"
  )

  /**
   * These are path fragments used by isPlaywrightMostProbableFor when no Playwright import was
   * detected.
   */
  private val playwrightDirNamesHeuristic = listOf(
    "e2e",
    "e2e_tests",
    "e2e-tests",
    "playwright",
    "Playwright",
    "playwright_tests",
    "playwright-tests"
  )
}
