/*
 * Converts Cypress run settings to and from an XML element, checks a Cypress run configuration
 * before it runs, and finds the executable entry file of the Cypress package. `writeXml` and
 * `readXml` must use the same tag constants. `readXml` fills a `CypressRunSettings.Builder` and
 * then builds it, using "" for any string tag that is missing. The config file path and CLI
 * options are written only when they are non-empty, so an empty value and a missing tag both read
 * back as "".
 */
package com.intellij.aqua.runners.cypress

import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.testing.JsTestConfigurationUtil
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.util.JDOMExternalizerUtil
import com.intellij.openapi.util.io.FileUtil
import org.jdom.Element
import java.nio.file.Path

object CypressUtil {

  /**
   * Descriptor for the "cypress" package; `readXml` uses it to turn a stored path back into a
   * `NodePackage`.
   */
  val PKG_DESCRIPTOR = NodePackageDescriptor("cypress")

  /**
   * These tag names are shared by `writeXml` and `readXml`, so renaming one stops earlier saved
   * configurations from reading that value back.
   */
  private const val TAG__CONFIG_FILE = "config"
  private const val TAG__NODE_INTERPRETER = "node-interpreter"
  private const val TAG__NODE_OPTIONS = "node-options"
  private const val TAG__VITEST_PACKAGE = "cypress-package"
  private const val TAG__WORKING_DIR = "working-dir"
  private const val TAG__CLI_OPTIONS = "cypress-options"

  /**
   * Paths are stored through `toSystemIndependentName`, so the same settings give the same XML on
   * every operating system.
   */
  fun writeXml(element: Element, settings: CypressRunSettings) {
    if (settings.configFilePath.isNotEmpty()) {
      JsTestConfigurationUtil.writeValue(element, TAG__CONFIG_FILE, FileUtil.toSystemIndependentName(settings.configFilePath))
    }
    JsTestConfigurationUtil.writeValue(element, TAG__NODE_INTERPRETER, settings.interpreterRef.referenceName)
    JsTestConfigurationUtil.writeValue(element, TAG__NODE_OPTIONS, settings.nodeOptions)
    // When no framework package is set, the tag is left out and `readXml` leaves the builder's
    // `frameworkPackage` as it is.
    settings.frameworkPackage?.let {
      JsTestConfigurationUtil.writeValue(element, TAG__VITEST_PACKAGE, it.systemIndependentPath)
    }
    JsTestConfigurationUtil.writeValue(element, TAG__WORKING_DIR, FileUtil.toSystemIndependentName(settings.workingDir))
    if (settings.cliOptions.isNotEmpty()) {
      JsTestConfigurationUtil.writeValue(element, TAG__CLI_OPTIONS, settings.cliOptions)
    }
    // Environment variables and run scope write their own content into the same element, and
    // `readXml` reads them back from it.
    settings.envData.writeExternal(element)
    settings.scope.writeExternal(element)
  }

  fun readXml(element: Element): CypressRunSettings {
    val builder = CypressRunSettings.Builder()
    builder.configFilePath = JsTestConfigurationUtil.readValue(element, TAG__CONFIG_FILE) ?: ""
    builder.interpreterRef = NodeJsInterpreterRef.create(JsTestConfigurationUtil.readValue(element, TAG__NODE_INTERPRETER))
    builder.nodeOptions = JsTestConfigurationUtil.readValue(element, TAG__NODE_OPTIONS) ?: ""
    JDOMExternalizerUtil.readCustomField(element, TAG__VITEST_PACKAGE)?.let {
      builder.frameworkPackage = PKG_DESCRIPTOR.createPackage(it)
    }
    builder.workingDir = JsTestConfigurationUtil.readValue(element, TAG__WORKING_DIR) ?: ""
    builder.cliOptions = JsTestConfigurationUtil.readValue(element, TAG__CLI_OPTIONS) ?: ""
    builder.envData = EnvironmentVariablesData.readExternal(element)
    builder.scope = JsTestRunScope.readExternal(element)
    return builder.build()
  }

  /**
   * Throws `RuntimeConfigurationException` at the first failing check. The order is: config file
   * (only if set), working directory, interpreter resolved against the project, package, and
   * scope. This order decides which error the user sees first.
   */
  @Throws(RuntimeConfigurationException::class)
  fun checkRunConfiguration(configuration: CypressRunConfiguration) {
    val settings = configuration.settings
    if (settings.configFilePath.isNotEmpty()) {
      JsTestConfigurationUtil.validatePath(false, "configuration file", settings.configFilePath)
    }
    JsTestConfigurationUtil.validatePath(true, "working directory", settings.workingDir)
    NodeInterpreterUtil.checkForRunConfiguration(settings.interpreterRef.resolve(configuration.project))
    configuration.orDetectPackage.validateForRunConfiguration("cypress")
    settings.scope.validateForRunConfiguration(false)
  }

  @Throws(ExecutionException::class)
  fun getCypressMainJsFile(pkg: NodePackage): Path {
    val binaryName = PackageJsonUtil.guessDefaultBinaryNameOfDependency(pkg)
    return pkg.findBinFilePath(binaryName, "./index.mjs")
           ?: throw ExecutionException(
             JavaScriptBundle.message("node.package.cannot.find.bin.file.dialog.message", pkg.name))
  }

}
