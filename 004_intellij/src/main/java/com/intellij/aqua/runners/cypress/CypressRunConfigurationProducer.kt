/*
 * Creates and recognizes Cypress run configurations from an editor or project-view context.
 * Settings for a context element start from a template configuration: a suite or test scope is
 * tried first, and a test-file scope is the fallback. setupConfigurationFromCompatibleContext
 * applies these settings and names the configuration after the file.
 * isConfigurationFromCompatibleContext rebuilds the settings and compares them with an existing
 * configuration by working directory and scope. Availability needs the base check plus signs of
 * Cypress in the file or directory, and shouldReplace favours this configuration when its paths
 * contain a default Cypress tests directory.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.ExtendedJsTestRunConfigurationProducer
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.ConfigurationFromContext
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.testFramework.util.CypressDetectionUtils
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.io.FileUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore

class CypressRunConfigurationProducer : ExtendedJsTestRunConfigurationProducer<CypressRunSettings, CypressRunConfiguration>(CYPRESS_CONFIG_FILE_NAMES) {

    override fun getConfigurationFactory(): ConfigurationFactory = CypressConfigurationType.getInstance()

    override val testFrameworkDetector
        get() = CypressDetector.instance

    override fun setupConfigurationFromCompatibleContext(
        configuration: CypressRunConfiguration,
        context: ConfigurationContext,
        sourceElement: Ref<PsiElement>
    ): Boolean {
        val element = context.psiLocation ?: return false
        if (!isTestRunnerAvailableFor(element, context)) return false
        // A null result means neither builder could produce settings; the enclosing element later
        // becomes the source element and supplies the file name.
        val (settings, enclosingElement) = buildContextSettings(element, configuration.settings) ?: return false
        // Only suite, test and test-file scopes are accepted, and all three get a file-based name;
        // for example, a test inside login.cy.js yields the "all.tests.in" message with
        // login.cy.js.
        when (settings.scope.kind) {
            JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST, JsTestRunScopeKind.TEST_FILE -> {
                val name = enclosingElement.containingFile?.name ?: return false
                configuration.name = AquaRunnersCypressBundle.message("all.tests.in", name)
            }

            else -> return false
        }
        // Settings and source element are stored only after the scope kind has been accepted, so a
        // rejected context returns before they change.
        configuration.settings = settings
        sourceElement.set(enclosingElement)
        return true
    }

    override fun isConfigurationFromCompatibleContext(configuration: CypressRunConfiguration, context: ConfigurationContext): Boolean {
        val element = context.psiLocation ?: return false
        // Settings are rebuilt from a fresh template clone, the same way a new configuration would
        // be built, rather than from the configuration under comparison.
        val templateConf = cloneTemplateConfiguration(context).configuration as? CypressRunConfiguration ?: return false
        val (thisRunSettings) = buildContextSettings(element, templateConf.settings) ?: return false
        val thatRunSettings = configuration.settings
        // Both paths are normalized to forward slashes, so C:\proj and C:/proj compare equal;
        // scopes must also be equal.
        return FileUtil.toSystemIndependentName(thisRunSettings.workingDir) == FileUtil.toSystemIndependentName(thatRunSettings.workingDir)
                && thisRunSettings.scope == thatRunSettings.scope
    }

    override fun shouldReplace(self: ConfigurationFromContext, other: ConfigurationFromContext): Boolean {
        // The cast assumes this producer's own configuration; the other candidate is never
        // examined.
        val cypressConfig = self.configuration as CypressRunConfiguration
        return hasCommonTestsDirInAnyPathsOfSettings(cypressConfig.settings)
    }

    override fun isTestRunnerAvailableFor(element: PsiElement): Boolean {
        return super.isTestRunnerAvailableFor(element) && isCypressRunnerAvailableFor(element)
    }

    /**
     * Checks the working directory first, then the test file path or directory path depending on
     * the scope kind; any other kind gives false.
     */
    private fun hasCommonTestsDirInAnyPathsOfSettings(settings: CypressRunSettings): Boolean {
        if (CypressDetectionUtils.hasDefaultTestsDirInFilePath(settings.workingDir)) {
            return true
        }
        val scope = settings.scope
        return when (scope.kind) {
            JsTestRunScopeKind.TEST_FILE, JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST -> CypressDetectionUtils.hasDefaultTestsDirInFilePath(
                scope.testFilePath
            )

            JsTestRunScopeKind.DIRECTORY -> CypressDetectionUtils.hasDefaultTestsDirInFilePath(
                scope.testDirectoryPath
            )

            else -> false
        }
    }


    private fun isCypressRunnerAvailableFor(element: PsiElement): Boolean {
        // A file context counts when it probably calls the Cypress API. A directory context falls
        // back to the detector's marker check, and anything else is rejected.
        val jsFile = element.containingFile as? JSFile
        if (jsFile != null) {
            return CypressDetectionUtils.mightHasCypressApiCall(jsFile)
        }
        val dir = element as? PsiDirectory ?: return false
        return CypressDetector.instance.hasTestsUnderDirectory(element.project, dir.virtualFile)
    }

    /**
     * Returns null when the element has no virtual file; otherwise returns the first non-null
     * result of the suite/test builder, then the test-file builder.
     */
    private fun buildContextSettings(element: PsiElement, templateRunSettings: CypressRunSettings): Pair<CypressRunSettings, PsiElement>? {
        val containingFile = element.containingFile
        val virtualFile = PsiUtilCore.getVirtualFile(element) ?: return null
        val ctx = Context(element, containingFile, virtualFile, templateRunSettings)
        return tryBuildSuiteOrTestSettings(ctx) ?: tryBuildTestFileSettings(ctx)
    }

    private fun hasPackage(packageJsonData: PackageJsonData, packageDescriptor: NodePackageDescriptor): Boolean {
        for (packageName in packageDescriptor.packageNames) {
            if (packageJsonData.isDependencyOfAnyType(packageName)) {
                val dependency = packageDescriptor.getDependencyByPackageName(packageName)
                if (dependency == null || packageJsonData.isDependencyOfAnyType(dependency)) {
                    return true
                }
            }
        }
        return false
    }
}
