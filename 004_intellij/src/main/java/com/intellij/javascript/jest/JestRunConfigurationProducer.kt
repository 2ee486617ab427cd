package com.intellij.javascript.jest

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.javascript.testing.runConfiguration.JsTestRunConfigurationProducer
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

/** Makes a Jest configuration for the test, suite or test file at the place in the code. */
class JestRunConfigurationProducer : JsTestRunConfigurationProducer<JestRunConfiguration>() {
  override fun getConfigurationFactory(): ConfigurationFactory = JestConfigurationType.getInstance()

  override val testFrameworkDetector: JestDetector
    get() = JestDetector.getInstance()

  override fun setupConfigurationFromCompatibleContext(configuration: JestRunConfiguration, context: ConfigurationContext,
                                                       sourceElement: Ref<PsiElement>): Boolean {
    val element = context.psiLocation ?: return false
    if (!isTestRunnerAvailableFor(element, context)) return false
    val (scope, testElement) = buildScope(element) ?: return false
    val file = element.containingFile.virtualFile
    // Starts from the current settings, so the interpreter, package and options are kept, and only
    // the scope, and perhaps the working dir, change.
    val builder = configuration.runSettings.builder()
    builder.scope = scope
    // A working dir already set is kept. Otherwise the nearest folder with a package.json is used,
    // and none is set when the element has no file or no folder is found.
    if (builder.workingDir.isBlank()) {
      file?.let { guessWorkingDir(element.project, it) }?.let { builder.workingDir = it.path }
    }
    configuration.runSettings = builder.build()
    // Points at the test or suite call, or at the file for a whole-file run.
    sourceElement.set(testElement)
    configuration.setGeneratedName()
    return true
  }

  override fun isConfigurationFromCompatibleContext(configuration: JestRunConfiguration, context: ConfigurationContext): Boolean {
    val element = context.psiLocation ?: return false
    // A configuration matches the context when the scope is the same; the other settings are not
    // compared.
    return buildScope(element)?.first == configuration.runSettings.scope
  }

  /** The scope of the test or suite around [element], else of its test file; null outside a Jest test file. */
  private fun buildScope(element: PsiElement): Pair<JsTestRunScope, PsiElement>? {
    val jsFile = element.containingFile as? JSFile ?: return null
    val filePath = jsFile.virtualFile?.path ?: return null
    val builder = JsTestRunScope.Builder().testFilePath(filePath)
    val path = element.textRange?.let { testFrameworkDetector.findTestsStructure(jsFile)?.findTestElementPath(it) }
    return when {
      // A test gets its suites' names, then its own. For example, describe("math") around
      // test("adds") gives [math, adds].
      path != null && path.testName != null -> builder.kind(JsTestRunScopeKind.TEST).testNames(path.suiteNames + path.testName!!).build() to path.testElement
      path != null -> builder.kind(JsTestRunScopeKind.SUITE).testNames(path.suiteNames).build() to path.testElement
      // Outside any test or suite, the whole file runs, but only if it holds tests.
      testFrameworkDetector.hasTestsInFile(jsFile) -> builder.kind(JsTestRunScopeKind.TEST_FILE).build() to jsFile
      else -> null
    }
  }

  /** The folder to run Jest in for [contextFile]: the nearest one from it up with a package.json, else the project folder. */
  fun guessWorkingDir(project: Project, contextFile: VirtualFile): VirtualFile? =
    generateSequence(if (contextFile.isDirectory) contextFile else contextFile.parent) { it.parent }
      .firstOrNull { it.findChild(PackageJsonUtil.FILE_NAME) != null } ?: ProjectUtil.guessProjectDir(project)

  companion object {
    /** The Jest config file in [workingDir], the first of the names Jest looks for; null when there is none. */
    fun findDefaultConfigFile(workingDir: VirtualFile): VirtualFile? =
      JestUtil.CONFIG_FILE_NAMES.firstNotNullOfOrNull { name -> workingDir.findChild(name)?.takeIf { !it.isDirectory } }
  }
}
