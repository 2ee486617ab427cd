package com.intellij.lang.typescript.compiler.languageService.protocol

import com.google.gson.JsonObject
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessHandler
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.execution.ParametersListUtil
import java.nio.file.Paths

/**
 * Runs the TypeScript server (`tsserver.js` in [serviceDirectory], the `lib` folder of a `typescript` package) under node and
 * talks to it over its standard streams. Node's path and extra arguments come from the registry, else the project's
 * interpreter; the memory limit and the server's options come from the settings.
 */
class TypeScriptServiceStandardOutputProtocol(project: Project, private val serviceDirectory: String) : JSLanguageServiceNodeStdProtocolBase(project) {
  /**
   * A blank registry value counts as unset, so node is then taken from the project.
   */
  val nodePathFromRegistry: String?
    get() = Registry.stringValue("typescript.service.node.path").ifBlank { null }

  /**
   * Parsed as a command line, so a quoted argument may hold spaces.
   */
  val commandLineArgsFromRegistry: String
    get() = Registry.stringValue("typescript.service.node.arguments")

  override fun createCommandLine(): GeneralCommandLine {
    val settings = TypeScriptCompilerSettings.getSettings(project)
    // Order: the registry path first, then the project's interpreter only when it is local, then
    // "node" from the system path.
    val nodePath = TypeScriptServiceStandardOutputProtocolAddNodeProcessAdditionalArgumentsClosure3(this).get() as String?
                   ?: (NodeJsInterpreterManager.getInstance(project).interpreter as? NodeJsLocalInterpreter)?.interpreterSystemDependentPath
                   ?: "node"
    val commandLine = GeneralCommandLine(nodePath)
    // Without a base path the process keeps the default working directory.
    project.basePath?.let { commandLine.withWorkDirectory(it) }
    // Node's options must come before the script path; placed after it they would reach tsserver
    // instead.
    addNodeProcessAdditionalArguments(commandLine, settings.memoryLimit)
    commandLine.addParameter(Paths.get(serviceDirectory, "tsserver.js").toString())
    // These follow the script and so go to tsserver; null gives none.
    commandLine.addParameters(ParametersListUtil.parse(settings.defaultServiceOptions ?: ""))
    return commandLine
  }

  private fun addNodeProcessAdditionalArguments(commandLine: GeneralCommandLine, memoryLimit: Int) {
    // The limit is in megabytes: 2048 gives "--max-old-space-size=2048".
    commandLine.addParameter("--max-old-space-size=$memoryLimit")
    commandLine.addParameters(ParametersListUtil.parse(TypeScriptServiceStandardOutputProtocolAddNodeProcessAdditionalArgumentsClosure2(this).get() as String))
  }

  /**
   * The server prints nothing until it is asked, so it is ready once it runs.
   */
  override suspend fun awaitReadyNotification(processHandler: ProcessHandler): JsonObject? {
    // Output is read only after startNotify. The empty object is returned as the ready
    // notification without waiting.
    processHandler.startNotify()
    return JsonObject()
  }
}
