/*
 * Evaluates a bundler config file by running it with the project's Node.js interpreter and parsing
 * what it prints into a WebBundlerConfig, stamped with the timestamp, VERSION, path, working
 * directory and bundler id. loadConfig first checks the path and the interpreter, then calls run.
 * run finds package.json, picks the working directory and ESM flag, builds a NodeTargetRun with
 * NODE_ENV=development, lets the subclass fill in the command line, and captures output under a
 * registry-controlled timeout. The text after the last marker goes to the subclass's
 * parseJsonResult. On a nonzero exit or a parse failure, a warning built from stderr is shown and
 * an empty config is returned. The extension helpers let subclasses map target paths back to local
 * ones.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.process.ProcessOutput
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.execution.withInvisibleProgress
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.util.PathUtil
import org.jetbrains.concurrency.Promise

abstract class WebBundlerConfigExecutor(protected val project: Project,
                                        private val bundlerId: String) {
  /**
   * loadConfig parses only the stdout text after the last occurrence of this marker, so anything
   * the config prints before it is ignored.
   */
  protected val marker = "!!!" + ApplicationNamesInfo.getInstance().fullProductName + " bundler loader!!!"
  protected abstract fun parseJsonResult(result: String, targetRun: NodeTargetRun): WebBundlerConfig

  fun loadConfig(configPath: String,
                 timestamp: Long,
                 workingDir: String?): WebBundlerStampedConfig {
    // An empty path gives a result with a null config, timestamp 0 and no path or working
    // directory, and no notification is shown.
    if (configPath.isEmpty()) {
      LOG.warn("Empty path provided to $bundlerId executor")
      return WebBundlerStampedConfig(null, 0, VERSION, null, null, bundlerId)
    }

    val interpreter = getInterpreter()
    // A missing or invalid interpreter triggers a notification with an action to configure one.
    // The result keeps the path and directory but has a null config and timestamp 0.
    if (interpreter == null) {
      WebBundlerNotifier.notify(project,
                                JavaScriptBundle.message("web.bundler.failed.to.load", PathUtil.getFileName(configPath)),
                                MessageType.WARNING,
                                configPath, bundlerId,
                                NodeSettingsConfigurable.createConfigureInterpreterAction(project, null))
      return WebBundlerStampedConfig(null, 0, VERSION, configPath, workingDir, bundlerId)
    }
    // The run is synchronous. The target run is kept so that parseJsonResult can convert target
    // paths back to local ones.
    val pair = withInvisibleProgress { run(project, interpreter, configPath, workingDir) }
    val targetRun = pair.first
    val output = pair.second
    // A nonzero exit, timeouts included, is only logged here and then falls through to the error
    // notification below.
    if (output.exitCode != 0) {
      LOG.warn("Failed to evaluate $bundlerId config. exit code: " + output.exitCode +
               (if (output.isTimeout) ", timed out" else "") +
               "\nstdout: " + output.stdout +
               "\nstderr: " + output.stderr)

    }
    else {
      var result = output.stdout.trim()
      if (LOG.isDebugEnabled) {
        LOG.debug("stdout: $result\nstderr: ${output.stderr}")
      }
      val markerIdx = result.lastIndexOf(marker)
      // The +1 skips one separator character after the marker, so "log<marker>\n{...}" leaves
      // "{...}". If the marker is missing or ends the text, the whole trimmed stdout is parsed.
      if (markerIdx >= 0 && result.length >= markerIdx + marker.length + 1) {
        result = result.substring(markerIdx + marker.length + 1)
      }

      // Success returns here. A parse exception is only logged at debug level and falls through to
      // the notification.
      try {
        val config = parseJsonResult(result, targetRun)
        return WebBundlerStampedConfig(config, timestamp, VERSION, configPath, workingDir, bundlerId)
      }
      catch (e: Exception) {
        LOG.debug(e.message + "\nstdout: " +
                  output.stdout + "\nstderr: " +
                  output.stderr, e)
      }
    }
    showErrorNotification(configPath, output)
    // Failure returns an empty but non-null config with the real timestamp, unlike the early
    // exits, which return a null config and 0.
    return WebBundlerStampedConfig(WebBundlerConfig(), timestamp, VERSION, configPath, workingDir, bundlerId)
  }

  private fun showErrorNotification(configPath: String, output: ProcessOutput) {
    WebBundlerNotifier.notify(project, getErrorMessage(configPath, output), MessageType.WARNING, configPath, bundlerId)
  }

  @NlsContexts.NotificationContent
  private fun getErrorMessage(configPath: String, output: ProcessOutput): String {
    val message = HtmlBuilder()
      .append(HtmlChunk.p().addRaw(JavaScriptBundle.message("web.bundler.cannot.analyze",
                                                            "<a href=\"#\">" + PathUtil.getFileName(configPath) + "</a>")))
      .append(HtmlChunk.br())
    val details = getErrorDetails(output)
    if (details.isNotEmpty()) {
      message.append(HtmlChunk.p().addText(JavaScriptBundle.message("web.bundler.error.details", details)))
    }
    else {
      message.append(HtmlChunk.p().addText(JavaScriptBundle.message("web.bundler.possible.reasons")))
    }
    return message.toString()
  }

  /**
   * Returns the text after the first "Error:" or "Error [CODE]:" on any stderr line, e.g.
   * "TypeError: x is not a function" gives "x is not a function". An empty result makes the
   * message list possible reasons instead.
   */
  protected open fun getErrorDetails(output: ProcessOutput): String {
    for (part in output.stderr.split('\n', '\r')) {
      val match = ERROR_REGEX.find(part)
      if (match != null) {
        return part.substring(match.range.last + 1).trim()
      }
    }
    return ""
  }

  private fun run(project: Project,
                  interpreter: NodeJsInterpreter,
                  path: String,
                  explicitWorkingDir: String?): Pair<NodeTargetRun, ProcessOutput> {
    // An explicit working directory wins. Otherwise the nearest package.json outside node_modules
    // decides the directory, and its module type sets the ESM flag.
    val packageJson = findPackageJson(path)
    val workingDir = explicitWorkingDir ?: getWorkingDir(packageJson)
    val esm = packageJson?.let { PackageJsonData.getOrCreate(it).isModuleType } ?: false
    val targetRun: NodeTargetRun = createTargetRun(interpreter, project, workingDir)
    LOG.info("Execute $bundlerId config: path=$path, working directory=$workingDir")

    configureCommandLine(targetRun, path, workingDir, esm)

    val handler = targetRun.startProcessEx().processHandler
    val output: ProcessOutput = CapturingProcessRunner(handler)
      .runProcess(Registry.intValue(EXECUTION_TIMEOUT_KEY, 20000),
                  true)

    return Pair(targetRun, output)
  }

  private fun createTargetRun(interpreter: NodeJsInterpreter,
                              project: Project,
                              workingDir: String): NodeTargetRun {
    val targetRun = NodeTargetRun(
      interpreter, project, null, NodeTargetRunOptions.of(false))
    val commandLine = targetRun.commandLineBuilder
    commandLine.setWorkingDirectory(targetRun.path(workingDir))
    commandLine.addEnvironmentVariable("NODE_ENV", "development")
    return targetRun
  }

  protected abstract fun configureCommandLine(targetRun: NodeTargetRun, path: String, workingDir: String, isESM: Boolean)

  /**
   * Without a package.json the project base path is used, and a null base path throws here.
   */
  private fun getWorkingDir(packageJson: VirtualFile?): String = if (packageJson != null) packageJson.parent.path else project.basePath!!

  private fun getInterpreter(): NodeJsInterpreter? {
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter
    // A non-null result from validate marks the interpreter as unusable, so it is treated as
    // absent.
    return if (interpreter == null || interpreter.validate(project) != null) null else interpreter
  }

  protected fun Collection<String>.convertPathsToLocal(targetRun: NodeTargetRun): Collection<String> {
    return this.map { it.convertPathToLocal(targetRun) }
  }

  protected fun String.convertPathToLocal(targetRun: NodeTargetRun): String {
    val promise = targetRun.convertTargetPathToLocal(this)
    // The conversion must already be settled. A pending promise throws instead of waiting,
    // blockingGet(0) does not wait, and a failed or null result is rethrown as RuntimeException.
    if (promise.state == Promise.State.PENDING) {
      throw java.lang.RuntimeException("Still pending for $this")
    }
    try {
      return promise.blockingGet(0)!!
    } catch (exc: Exception) {
      throw RuntimeException("Cannot convert target path to local: $this", exc)
    }
  }

  companion object {
    /**
     * Written into every stamped config that loadConfig returns.
     */
    const val VERSION = 9
    const val EXECUTION_TIMEOUT_KEY = "webpack.execution.timeout.ms"
    private val LOG = Logger.getInstance(WebBundlerConfigExecutor::class.java)
    private val ERROR_REGEX = Regex("Error(\\s\\[\\w+])?:")

    fun findPackageJson(path: String): VirtualFile? {
      // Gives null when no virtual file exists for the path.
      return findPackageJson(VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(path)))
    }

    fun findPackageJson(from: VirtualFile?): VirtualFile? {
      if (from == null) return null
      var pkgJson = PackageJsonUtil.findUpPackageJson(from)

      // A package.json under node_modules belongs to a dependency. The search restarts above that
      // package's folder until one outside node_modules is found or none is left.
      while (pkgJson != null && JSLibraryUtil.hasDirectoryInPath(pkgJson, "node_modules", null)) {
        pkgJson = PackageJsonUtil.findUpPackageJson(pkgJson.parent.parent)
      }

      return pkgJson
    }
  }
}
