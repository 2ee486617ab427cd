package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.execution.target.value.TargetValue
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testing.JsTestConfigurationUtil
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.ConsoleCommandLineFolder
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.util.PathUtil
import org.jdom.Element
import java.nio.file.Path

/**
 * Persists and checks Playwright run settings and finds the Playwright CLI script of a package.
 */
object PlaywrightUtil {
  val PKG_DESCRIPTOR: NodePackageDescriptor = NodePackageDescriptor(PLAYWRIGHT_TEST_PACKAGE_NAME)

  /**
   * These tag names are what readXml looks for. A renamed tag reads back as empty or as the
   * default.
   */
  private const val TAG__NODE_INTERPRETER = "node-interpreter"
  private const val TAG__PLAYWRIGHT_PACKAGE = "playwright-package"

  /** The text values by tag, paths with forward slashes; an empty value writes no tag and an absent tag reads as empty. */
  private val TEXT_VALUES: List<Triple<String, (PlaywrightRunSettings) -> String, (PlaywrightRunSettings.Builder, String) -> Unit>> = listOf(
    Triple("config", { FileUtil.toSystemIndependentName(it.configFilePath) }, { builder, value -> builder.configFilePath = value }),
    Triple("node-options", { it.nodeOptions }, { builder, value -> builder.nodeOptions = value }),
    Triple("working-dir", { FileUtil.toSystemIndependentName(it.workingDir) }, { builder, value -> builder.workingDir = value }),
    Triple("playwright-options", { it.cliOptions }, { builder, value -> builder.cliOptions = value }),
  )

  fun writeXml(element: Element, settings: PlaywrightRunSettings) {
    // The interpreter is always written, even when it is the default project reference.
    JsTestConfigurationUtil.writeValue(element, TAG__NODE_INTERPRETER, settings.interpreterRef.referenceName)
    for ((tag, value, _) in TEXT_VALUES) {
      // An empty value writes no tag, and readXml turns the missing tag back into "".
      value(settings).takeIf { it.isNotEmpty() }?.let { JsTestConfigurationUtil.writeValue(element, tag, it) }
    }
    // Written only when a package is set; without the tag, readXml leaves the package null.
    settings.frameworkPackage?.let { JsTestConfigurationUtil.writeValue(element, TAG__PLAYWRIGHT_PACKAGE, it.systemIndependentPath) }
    settings.envData.writeExternal(element)
    settings.scope.writeExternal(element)
  }

  fun readXml(element: Element): PlaywrightRunSettings {
    val builder = PlaywrightRunSettings.Builder()
    // With no interpreter tag, the builder's project-interpreter default stays.
    JsTestConfigurationUtil.readValue(element, TAG__NODE_INTERPRETER)?.let { builder.interpreterRef = NodeJsInterpreterRef.create(it) }
    for ((tag, _, set) in TEXT_VALUES) {
      set(builder, JsTestConfigurationUtil.readValue(element, tag) ?: "")
    }
    // The stored path uses forward slashes.
    builder.frameworkPackage = JsTestConfigurationUtil.readValue(element, TAG__PLAYWRIGHT_PACKAGE)?.let { PKG_DESCRIPTOR.createPackage(it) }
    builder.envData = EnvironmentVariablesData.readExternal(element)
    builder.scope = JsTestRunScope.readExternal(element)
    return builder.build()
  }

  /** The config file only when given; the working directory, interpreter, package (detected when unset) and scope always. */
  @Throws(RuntimeConfigurationException::class)
  fun checkRunConfiguration(configuration: PlaywrightRunConfiguration) {
    val settings = configuration.settings
    settings.configFilePath.takeIf { it.isNotEmpty() }?.let { JsTestConfigurationUtil.validatePath(false, "configuration file", it) }
    JsTestConfigurationUtil.validatePath(true, "working directory", settings.workingDir)
    NodeInterpreterUtil.checkForRunConfiguration(configuration.getInterpreter())
    configuration.orDetectPackage.validateForRunConfiguration(PLAYWRIGHT_TEST_PACKAGE_NAME)
    settings.scope.validateForRunConfiguration(false)
  }

  /** The package's `playwright` bin script, else its `cli.js`. */
  @Throws(ExecutionException::class)
  fun getPlaywrightMainJsFile(pkg: NodePackage): Path =
    pkg.findBinFilePath("playwright", "./cli.js")
    ?: throw ExecutionException(JavaScriptBundle.message("node.package.cannot.find.bin.file.dialog.message", pkg.name))
}

/** The directory of a directory scope, the test file of the others; null when that path is blank or the scope is all tests. */
fun JsTestRunScope.getPath(): String? = when (kind) {
  // A blank path becomes null, the same as the all-tests scope.
  JsTestRunScopeKind.DIRECTORY -> testDirectoryPath
  JsTestRunScopeKind.TEST_FILE, JsTestRunScopeKind.SUITE, JsTestRunScopeKind.TEST -> testFilePath
  else -> null
}?.takeIf { it.isNotBlank() }

/**
 * The line (from 1) of the test or suite named [testNames] in the file at [testFilePath], by the file's
 * Playwright test structure; null when the file or the test is not found.
 */
fun calculateTestLineNumber(project: Project, testFilePath: String, testNames: List<String>, isTest: Boolean): Int? {
  val file = LocalFileSystem.getInstance().findFileByPath(testFilePath) ?: return null
  val jsFile = PsiManager.getInstance(project).findFile(file) as? JSFile ?: return null
  val element = PlaywrightDetector.getInstance().findTestsStructure(jsFile)?.findPsiElement(JsTestSelector(testNames, !isTest)) ?: return null
  val document = PsiDocumentManager.getInstance(project).getDocument(jsFile) ?: return null
  // getLineNumber counts from 0, so an element on the file's first line gives 1.
  return document.getLineNumber(element.textOffset) + 1
}

/** Adds [path] for the target, as `path:line` when a [lineNumber] is given, and its file name to the folded text. */
fun addPathForCommandLine(
  commandLineBuilder: TargetedCommandLineBuilder,
  targetRun: NodeTargetRun,
  path: String,
  folder: ConsoleCommandLineFolder? = null,
  lineNumber: Int? = null,
) {
  // lineNumber 12 gives ":12". A null lineNumber gives no suffix.
  val suffix = lineNumber?.let { ":$it" }.orEmpty()
  // The suffix is added after the path is mapped for the target, so "/a/b.spec.ts" becomes its
  // target path followed by ":12".
  commandLineBuilder.addParameter(TargetValue.map(targetRun.path(path)) { it + suffix })
  // The folded command line shows only the file name, such as "b.spec.ts:12".
  folder?.addPlaceholderText(PathUtil.getFileName(path) + suffix)
}

/** Escapes the characters that a JavaScript regular expression treats as syntax, so the text matches itself. */
fun String.escapePattern(): String = replace(Regex("""[\\^$.*+?()\[\]{}|/]"""), """\\$0""")
