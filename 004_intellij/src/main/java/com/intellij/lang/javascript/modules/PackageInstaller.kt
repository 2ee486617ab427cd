/*
 * Installs one npm package as a cancellable background task. run builds `npm install` with the
 * package, plus any extra options, and runs it in the working directory. It tells the listener
 * when the install starts and again when it ends, with a null error on success. The npm executable
 * comes from the folder of a local interpreter when a file of that name is there; otherwise the
 * bare name is used. When npm exits with a nonzero code, its standard output and error text go
 * into the error description.
 */
package com.intellij.lang.javascript.modules

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.webcore.packaging.PackageManagementService
import java.io.File
import java.nio.file.Path

/**
 * Installs one npm package into a working directory with the npm that comes with the interpreter,
 * and tells the listener when it starts and how it ended.
 */
internal class PackageInstaller(
  project: Project,
  private val interpreter: NodeJsInterpreter,
  private val packageName: String,
  private val version: String?,
  private val workingDir: Path,
  private val listener: PackageManagementService.Listener,
  private val extraOptions: String?,
) : Task.Backgroundable(project, JavaScriptBundle.message("npm.installing.package", packageName), true) {

  constructor(project: Project, interpreter: NodeJsInterpreter, packageName: String, version: String?, workingDir: File,
              listener: PackageManagementService.Listener, extraOptions: String?) :
    this(project, interpreter, packageName, version, workingDir.toPath(), listener, extraOptions)

  fun createCommandLine(): GeneralCommandLine {
    // A null or empty version installs the bare package name; otherwise the argument is written as
    // name@version.
    val commandLine = GeneralCommandLine(npmExecutable(), "install", if (version.isNullOrEmpty()) packageName else "$packageName@$version")
    // The options are split on single spaces and blank pieces are dropped, so "--save  --dev" with
    // two spaces gives the two parameters --save and --dev.
    extraOptions?.split(' ')?.filter { it.isNotBlank() }?.let { commandLine.addParameters(it) }
    return commandLine.withWorkingDirectory(workingDir)
  }

  private fun npmExecutable(): String {
    // Only a local interpreter has a file whose folder can hold npm; for any other interpreter
    // nodeDir is null.
    val nodeDir = (interpreter as? NodeJsLocalInterpreter)?.interpreterFile?.parentFile
    val name = if (SystemInfo.isWindows) "npm.cmd" else "npm"
    // The bundled npm is used only if it exists as a file; otherwise the bare name is left for the
    // operating system to find.
    return nodeDir?.let { File(it, name) }?.takeIf { it.isFile }?.path ?: name
  }

  override fun run(indicator: ProgressIndicator) {
    listener.operationStarted(packageName)
    val commandLine = createCommandLine()
    val error = try {
      val process = commandLine.createProcess()
      val errors = StringBuilder()
      // Standard error is read on its own thread while this thread reads standard output, so the
      // process does not block on a full pipe that nobody is reading.
      val errorReader = Thread { errors.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
      val output = process.inputStream.bufferedReader().readText()
      // The reader thread is joined before errors is used, so all of its text is in the builder.
      errorReader.join()
      val exitCode = process.waitFor()
      // Exit code 0 means success and gives no error.
      if (exitCode == 0) null
      else PackageManagementService.ErrorDescription(JavaScriptBundle.message("npm.install.failed", packageName, exitCode),
                                                     commandLine.commandLineString, output + errors, null)
    }
    catch (e: Exception) {
      // Failing to start the process or to read its streams ends up here; the error then carries
      // the exception's message, or its text when there is none.
      LOG.warn("Cannot run ${commandLine.commandLineString}", e)
      PackageManagementService.ErrorDescription(e.message ?: e.toString(), commandLine.commandLineString, null, null)
    }
    listener.operationFinished(packageName, error)
  }

  companion object {
    private val LOG = Logger.getInstance(PackageInstaller::class.java)
  }
}
