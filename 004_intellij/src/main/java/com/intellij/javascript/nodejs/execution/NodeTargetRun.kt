package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.local.LocalTargetEnvironment
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.execution.target.value.TargetValue
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.util.EnvironmentUtil
import com.intellij.util.execution.ParametersListUtil
import com.intellij.util.io.BaseOutputReader
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.io.File
import java.nio.file.Path
import java.util.function.UnaryOperator

/**
 * One run of node (or of a package's binary) for [interpreter]: callers fill [getCommandLineBuilder]
 * with the script and its arguments, [nodeOptions] go between node and the script, and
 * [startProcessEx] starts the real process. Only local interpreters run here, so local and target
 * paths are the same.
 */
class NodeTargetRun(
  val interpreter: NodeJsInterpreter,
  val project: Project,
  private val debugConfigurator: CommandLineDebugConfigurator?,
  val options: NodeTargetRunOptions,
) {
  /**
   * Only a local request; startProcessEx relies on the prepared environment being local.
   */
  val request = LocalTargetEnvironmentRequest()
  val commandLineBuilder = TargetedCommandLineBuilder(request)
  /**
   * On by default, so a script run by node goes through the Yarn PnP configurator unless this is
   * turned off.
   */
  private var enableWrappingWithYarnNode = true
  private var prependNodeDirToPath = false
  /**
   * Parent variables pass on until setEnvData says otherwise.
   */
  private var parentEnvironmentType = GeneralCommandLine.ParentEnvironmentType.CONSOLE

  /**
   * Only used when node itself runs the script. If the builder already has an exe path, these are
   * not added.
   */
  var nodeOptions: List<TargetValue<String>> = emptyList()
  var enableAnsiColors: Boolean = true

  fun setEnableWrappingWithYarnNode(enable: Boolean) {
    enableWrappingWithYarnNode = enable
  }

  fun isEnableWrappingWithYarnNode(): Boolean = enableWrappingWithYarnNode

  /** Puts the interpreter's directory first on the process's PATH. */
  fun prependNodeDirToPath() {
    prependNodeDirToPath = true
  }

  /**
   * Local and target paths match, so any path is a fixed value.
   */
  fun path(localPath: String): TargetValue<String> = TargetValue.fixed(localPath)

  fun path(localPath: Path): TargetValue<String> = path(localPath.toString())

  fun getPathForTarget(localPath: String): TargetValue<String> = path(localPath)

  fun convertTargetPathToLocalPath(targetPath: String): String = targetPath

  /**
   * Adds node options typed by the user, with $PROJECT_DIR$ replaced by the project's folder: on
   * node's command line, or in NODE_OPTIONS when [useNodeOptionsEnvVar].
   */
  fun addNodeOptionsWithExpandedMacros(useNodeOptionsEnvVar: Boolean, nodeOptionsText: String) {
    // Shell-like parsing. $PROJECT_DIR$ becomes empty for a project without a folder.
    val options = ParametersListUtil.parse(nodeOptionsText).map { it.replace("\$PROJECT_DIR\$", project.basePath.orEmpty()) }
    // Blank text adds nothing, not even an empty NODE_OPTIONS.
    if (options.isEmpty()) return
    if (useNodeOptionsEnvVar) {
      val previous = commandLineBuilder.getEnvironmentVariable("NODE_OPTIONS")
      // Appended after any earlier NODE_OPTIONS with a space: "--inspect" then "--trace-warnings"
      // gives "--inspect --trace-warnings".
      commandLineBuilder.addEnvironmentVariable("NODE_OPTIONS", listOfNotNull(previous, ParametersListUtil.join(options)).joinToString(" "))
    }
    else {
      // Added after earlier options, in the order typed.
      nodeOptions = nodeOptions + options.map { TargetValue.fixed(it) }
    }
  }

  /** The run's environment variables, and whether the parent's pass on to the process. */
  fun setEnvData(envData: EnvironmentVariablesData) {
    envData.envs.forEach { (name, value) -> commandLineBuilder.addEnvironmentVariable(name, value) }
    // Without passing parent variables, the process sees only the variables set for this run.
    parentEnvironmentType = if (envData.isPassParentEnvs) GeneralCommandLine.ParentEnvironmentType.CONSOLE
                            else GeneralCommandLine.ParentEnvironmentType.NONE
  }

  fun convertTargetPathToLocal(targetPath: String): Promise<String> = Promises.resolvedPromise(targetPath)

  fun targetPortBinding(port: Int): TargetValue<Int> = TargetValue.fixed(port)

  fun blockingReaderOptions(): BaseOutputReader.Options = NodeTargetRunBlockingReaderOptionsClosure()

  /**
   * Any other interpreter kind fails the run before anything is built.
   */
  private fun localInterpreter(): NodeJsLocalInterpreter =
    interpreter as? NodeJsLocalInterpreter ?: throw ExecutionException("Only a local Node.js interpreter can run here: " + interpreter.presentableName)

  @Throws(ExecutionException::class)
  private fun buildCommandLine(): TargetedCommandLine {
    val node = localInterpreter()
    // The debugger goes first, so an exe path it sets skips node's options and the yarn wrapping.
    debugConfigurator?.configure(this)
    // A value not known yet counts as no exe path.
    val exePath = getConstantTargetValue(commandLineBuilder.exePath, "")
    if (exePath.isNullOrEmpty()) {
      // node runs the script: its options come first
      commandLineBuilder.setExePath(node.interpreterSystemDependentPath)
      // Inserting each at 0 in reverse keeps their order: [a, b] gives a b script.
      nodeOptions.reversed().forEach { commandLineBuilder.parameters.add(0, it) }
      // Runs after node's options are placed, so yarn's parameters end up before them.
      if (enableWrappingWithYarnNode) wrapWithYarnNode(node)
    }
    if (node.isElectron()) {
      // Set even when a custom exe path was given.
      commandLineBuilder.addEnvironmentVariable("ELECTRON_RUN_AS_NODE", "1")
    }
    // A FORCE_COLOR set by the caller or the debugger is kept.
    if (enableAnsiColors && commandLineBuilder.getEnvironmentVariable("FORCE_COLOR") == null) {
      commandLineBuilder.addEnvironmentVariable("FORCE_COLOR", "1")
    }
    if (prependNodeDirToPath) {
      // Read after the yarn wrapper's variables are in, so a PATH it set is built on; with no PATH
      // for this run, the IDE's own is used.
      val path = commandLineBuilder.getEnvironmentVariable("PATH") ?: EnvironmentUtil.getValue("PATH").orEmpty()
      // Node's folder comes first, so its binaries are found before any others on PATH.
      commandLineBuilder.addEnvironmentVariable("PATH", node.interpreterFile.parent + File.pathSeparator + path)
    }
    return commandLineBuilder.build()
  }

  /**
   * In a Yarn PnP project the configurator puts yarn's CLI and its node command before node's arguments, so
   * that the script runs with the PnP API, and node's folder first on PATH; elsewhere it adds nothing.
   */
  @Throws(ExecutionException::class)
  private fun wrapWithYarnNode(node: NodeJsLocalInterpreter) {
    val wrapper = GeneralCommandLine()
    // The configurator starts from this run's PATH rather than an empty one.
    commandLineBuilder.getEnvironmentVariable("PATH")?.let { wrapper.withEnvironment("PATH", it) }
    NodeCommandLineConfigurator.find(node).configure(wrapper, NodeCommandLineConfigurator.defaultOptions(project))
    // Goes before every parameter already on the builder, node's options included.
    commandLineBuilder.addFixedParametersAt(0, wrapper.parametersList.list)
    // The wrapper's variables, PATH among them, are added to this run.
    wrapper.environment.forEach { (name, value) -> commandLineBuilder.addEnvironmentVariable(name, value) }
  }

  @Throws(ExecutionException::class)
  fun startProcessEx(): ProcessWithCmdLine {
    // Built before the environment is prepared, so the debugger's and wrapper's changes are part
    // of it.
    val commandLine = buildCommandLine()
    val environment = request.prepareEnvironment()
    // The parent environment type can only be set on the GeneralCommandLine made here.
    val process = (environment as LocalTargetEnvironment).createGeneralCommandLine(commandLine)
      .withParentEnvironmentType(parentEnvironmentType).createProcess()
    // The terminal-like handler gets an identity filter, so no output is dropped.
    val processHandler = if (options.usePty) createTerminalProcessHandler(process, commandLine, environment, UnaryOperator.identity())
                         else createProcessHandlerByDefault(process, commandLine, environment)
    return ProcessWithCmdLine(processHandler, commandLine)
  }

  @Throws(ExecutionException::class)
  fun startProcess(): ProcessHandler = startProcessEx().processHandler

  fun createProcessHandlerByDefault(process: Process, commandLine: TargetedCommandLine, environment: TargetEnvironment): KillableProcessHandler {
    return (object : KillableProcessHandler(process, commandLine.getCommandPresentation(environment), commandLine.charset) {
      // The run's reader options win; without them the handler's defaults apply.
      override fun readerOptions(): BaseOutputReader.Options = options.processReaderOptions ?: super.readerOptions()
    }).also { it.putUserData(TARGET_RUN_KEY, this) }
  }

  /**
   * The handler of a process in a terminal-like process: its output passes [messagesFilter] (a chunk it turns into
   * null is dropped) and is read as the run's options say, else blocking and unsplit.
   */
  fun createTerminalProcessHandler(process: Process, commandLine: TargetedCommandLine, environment: TargetEnvironment,
                                   messagesFilter: UnaryOperator<String>): KillableProcessHandler =
    NodeTargetRunCreateTerminalProcessHandlerClosure(process, messagesFilter, this, commandLine.getCommandPresentation(environment),
                                                     commandLine.charset, emptySet()).also { it.putUserData(TARGET_RUN_KEY, this) }

  companion object {
    /**
     * Set on every handler this class creates, so getTargetRun finds its run.
     */
    private val TARGET_RUN_KEY = Key.create<NodeTargetRun>("NodeTargetRun")

    /** The run that started [processHandler]. */
    @JvmStatic
    fun getTargetRun(processHandler: ProcessHandler): NodeTargetRun =
      processHandler.getUserData(TARGET_RUN_KEY) ?: throw IllegalStateException("The process was not started by a Node.js target run")

    /** The value if it is known now, else [defaultValue]. */
    @JvmStatic
    fun getConstantTargetValue(value: TargetValue<String>, defaultValue: String?): String? =
      try {
        // A timeout of 0 only takes a value that is already there; anything thrown, such as for an
        // unresolved value, gives defaultValue.
        value.targetValue.blockingGet(0)
      }
      catch (e: Exception) {
        defaultValue
      }
  }
}
