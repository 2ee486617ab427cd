/*
 * Persists Vitest run settings to and from XML, validates a Vitest run configuration, and offers
 * lookups used when launching tests: the context file, the Vitest entry script and user
 * notifications. writeXml and readXml form a pair over the same tag constants; readXml starts from
 * Builder defaults, so any tag that writeXml omitted, or that is absent, comes back as the default
 * value. checkRunConfiguration throws at the first failed check, so the order of its checks
 * decides which problem is reported.
 */
package com.intellij.javascript.testing.vitest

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
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.JDOMExternalizerUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path
import org.jdom.Element

object VitestUtil {
  const val VITEST_PACKAGE_NAME = "vitest"
  val PKG_DESCRIPTOR = NodePackageDescriptor(VITEST_PACKAGE_NAME)

  internal const val ANGULAR_CLI_PACKAGE_NAME = "@angular/cli"
  internal val ANGULAR_CLI_PKG_DESCRIPTOR = NodePackageDescriptor(ANGULAR_CLI_PACKAGE_NAME)

  /**
   * These tag names are the keys under which settings are stored in the configuration XML, and
   * readXml looks up the same keys, so renaming one stops previously saved values from being read
   * back.
   */
  private const val TAG__CONFIG_FILE = "config"
  private const val TAG__NODE_INTERPRETER = "node-interpreter"
  private const val TAG__NODE_OPTIONS = "node-options"
  private const val TAG__VITEST_PACKAGE = "vitest-package"
  private const val TAG__WORKING_DIR = "working-dir"
  private const val TAG__VITEST_OPTIONS = "vitest-options"

  /**
   * Returns file for context resolution.
   * The config file is preferred; the working directory is used if the config file can't be found.
   * */
  fun findContextFile(settings: VitestRunSettings): VirtualFile? {
    // An empty, relative or nonexistent config path falls through to the working directory; null
    // is returned when neither resolves.
    return findFile(settings.configFilePath) ?: findFile(settings.workingDir)
  }

  private fun findFile(path: String): VirtualFile? {
    // Relative paths are not resolved against anything, e.g. "vitest.config.ts" yields null rather
    // than a file lookup.
    return if (FileUtil.isAbsolute(path)) {
      LocalFileSystem.getInstance().findFileByPath(path)
    }
    else {
      null
    }
  }

  /**
   * Write settings to XML
   */
  fun writeXml(element: Element, settings: VitestRunSettings) {
    // An empty config path writes no tag, and readXml then restores it as "" through its elvis
    // default.
    if (settings.configFilePath.isNotEmpty()) {
      JsTestConfigurationUtil.writeValue(
        element, TAG__CONFIG_FILE,
        FileUtil.toSystemIndependentName(settings.configFilePath)
      )
    }

    JsTestConfigurationUtil.writeValue(element, TAG__NODE_INTERPRETER, settings.interpreterRef.referenceName)
    JsTestConfigurationUtil.writeValue(element, TAG__NODE_OPTIONS, settings.nodeOptions)

    settings.vitestPackage?.let { vitestPackage ->
      JsTestConfigurationUtil.writeValue(element, TAG__VITEST_PACKAGE, vitestPackage.systemIndependentPath)
    }

    // The working directory tag is written even when empty, unlike the config file and Vitest
    // options.
    JsTestConfigurationUtil.writeValue(element, TAG__WORKING_DIR, FileUtil.toSystemIndependentName(settings.workingDir))

    if (settings.vitestOptions.isNotEmpty()) {
      JsTestConfigurationUtil.writeValue(element, TAG__VITEST_OPTIONS, settings.vitestOptions)
    }

    settings.envData.writeExternal(element)
    settings.scope.writeExternal(element)
  }

  fun readXml(element: Element): VitestRunSettings {
    // A fresh Builder supplies the project interpreter reference, a null package and empty strings
    // for any value not found below.
    val builder = VitestRunSettings.Builder()
    builder.configFilePath = JsTestConfigurationUtil.readValue(element, TAG__CONFIG_FILE) ?: ""
    // The interpreter reference is replaced only when the tag is present; otherwise the project
    // default from the Builder stays.
    JsTestConfigurationUtil.readValue(element, TAG__NODE_INTERPRETER)?.let { builder.interpreterRef = NodeJsInterpreterRef.create(it) }
    builder.nodeOptions = JsTestConfigurationUtil.readValue(element, TAG__NODE_OPTIONS) ?: ""

    JDOMExternalizerUtil.readCustomField(element, TAG__VITEST_PACKAGE)?.let { vitestPackageRef ->
      builder.vitestPackage = PKG_DESCRIPTOR.createPackage(vitestPackageRef)
    }

    builder.workingDir = JsTestConfigurationUtil.readValue(element, TAG__WORKING_DIR) ?: ""
    builder.vitestOptions = JsTestConfigurationUtil.readValue(element, TAG__VITEST_OPTIONS) ?: ""
    builder.envData = EnvironmentVariablesData.readExternal(element)
    builder.scope = JsTestRunScope.readExternal(element)

    return builder.build()
  }

  @Throws(RuntimeConfigurationException::class)
  fun checkRunConfiguration(configuration: VitestRunConfiguration) {
    val settings = configuration.settings
    // An empty config path stands for the default config, so only a non-empty path is validated.
    if (settings.configFilePath.isNotEmpty()) {
      JsTestConfigurationUtil.validatePath(false, "configuration file", settings.configFilePath)
    }
    JsTestConfigurationUtil.validatePath(true, "working directory", settings.workingDir)
    // The interpreter reference is resolved against the configuration's project before being
    // checked.
    NodeInterpreterUtil.checkForRunConfiguration(settings.interpreterRef.resolve(configuration.project))
    configuration.getOrDetectVitestPackage().validateForRunConfiguration(VITEST_PACKAGE_NAME)
    settings.scope.validateForRunConfiguration(false)
  }

  @Throws(ExecutionException::class)
  fun getVitestMainJsFile(pkg: NodePackage): Path {
    val binaryName = PackageJsonUtil.guessDefaultBinaryNameOfDependency(pkg)
    // When no bin file path is found, the missing script is reported as an ExecutionException
    // carrying the package name.
    return pkg.findBinFilePath(binaryName, "./vitest.mjs")
           ?: throw ExecutionException(JavaScriptBundle.message("node.package.cannot.find.bin.file.dialog.message", pkg.name))
  }

  fun notify(project: Project, title: String, content: String, notificationType: NotificationType) {
    val vitestNotificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("Vitest test runner")
    // If the notification group is not registered, the problem is logged as an error and the
    // notification is dropped instead of throwing.
    if (vitestNotificationGroup == null) {
      Logger.getInstance(VitestUtil::class.java).error("Cannot find \"Vitest test runner\" notification group")
      return
    }
    vitestNotificationGroup.createNotification(title, content, notificationType).notify(project)
  }
}
