/*
 * Builds the Yarn PnP dependency tree by running a bundled Node helper script with the project's
 * interpreter in the PnP file's directory. load starts the process and waits up to a timeout, then
 * checks the exit status. It cuts the JSON out of stdout between two marker lines. It converts the
 * target paths to local ones and reads the result into a workspace list. On success it logs a
 * summary with the workspace and dependency counts. Any failure is raised as an
 * ExecutionException.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.process.ScriptRunnerUtil
import com.intellij.javascript.HelperFilesLocator
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeReader
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpDependencyTreeTargetPathConverter
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.PathUtil
import com.intellij.util.TimeoutUtil
import java.io.IOException

class YarnPnpDependencyTreeLoader(private val pnpFile: YarnPnpFile) {
  @Throws(ExecutionException::class)
  fun load(): YarnPnpWorkspaceList {
    // The start time feeds the duration in the log message.
    val startNano = System.nanoTime()
    val targetRun = createTargetRun()
    val processWithCmdLine = targetRun.startProcessEx()
    val processHandler = processWithCmdLine.processHandler
    val runner = CapturingProcessRunner(processHandler)
    val output = runner.runProcess(TIMEOUT_MILLIS, true)
    // A process still running after runProcess can only have timed out, so it is terminated with a
    // 1000 ms wait.
    if (!processHandler.isProcessTerminated) {
      assert(output.isTimeout)
      ScriptRunnerUtil.terminateProcessHandler(processHandler, 1000, null)
    }

    val commandLineText = processWithCmdLine.commandLinePresentation

    // Success needs both exit code 0 and no timeout, and every other case throws with the command
    // line and the captured output.
    if (output.exitCode == 0 && !output.isTimeout) {
      var workspaceList: YarnPnpWorkspaceList? = null
      // A parse exception is kept as the cause, and a null result, when the markers are missing,
      // also ends in the exception below.
      var cause: Exception? = null
      try {
        workspaceList = parseDependencyTree(output.stdout, targetRun)
      }
      catch (e: Exception) {
        cause = e
      }

      if (workspaceList == null) {
        throw ExecutionException("Cannot fetch Yarn PnP dependency tree for ${getShortFilePath()}: $output", cause)
      }
      else {
        val shortFilePath = getShortFilePath()
        val workspaces = workspaceList.workspaces
        val workspacesCount = workspaces.size
        val dependencyCountList = workspaces.map { it.dependencies.size }
        val durationMillis = TimeoutUtil.getDurationMillis(startNano)
        val stderr = output.stderr
        // Stderr is appended trimmed, and only when it is not empty.
        val s = if (stderr.isEmpty()) "" else ", stderr: ${stderr.trim()}"
        var message = "Yarn PnP dependency tree for $shortFilePath " +
                      "has $workspacesCount workspaces with $dependencyCountList deps, " +
                      "loaded in $durationMillis ms, command: $commandLineText$s"
        if (LOG.isDebugEnabled) {
          // The full process output goes into the log only at debug level.
          message += output
        }
        LOG.info(message)
        return workspaceList
      }
    }
    else {
      throw ExecutionException("Cannot fetch Yarn PnP dependency tree for ${getShortFilePath()}, " +
                               "command: $commandLineText, $output")
    }
  }

  private fun getShortFilePath(): String {
    val path = pnpFile.pnpFile.path
    if (LOG.isDebugEnabled) {
      return path
    }
    // Keeps the last three path segments: for "/a/b/c/d/.pnp.cjs" the searches find slashes at 8,
    // 6 and 4, so the result is "c/d/.pnp.cjs". With fewer slashes ind becomes -1 and the whole
    // path is returned.
    var ind = path.length
    for (i in 0 until 3) {
      ind = path.lastIndexOf('/', ind - 1)
    }
    return path.substring(ind + 1)
  }

  @Throws(ExecutionException::class)
  private fun createTargetRun(): NodeTargetRun {
    val interpreter = NodeJsInterpreterManager.getInstance(pnpFile.project).interpreterOrThrow
    val project = pnpFile.project
    val targetRun = NodeTargetRun(interpreter, project, null, targetRunOptions(false))
    val pnpVirtualFile = pnpFile.pnpFile
    val parentPath = PathUtil.getParentPath(pnpVirtualFile.path)
    // The parent directory is required because the script runs with it as its working directory.
    if (parentPath.isEmpty()) {
      throw ExecutionException("No parent for ${pnpVirtualFile.path}")
    }

    targetRun.setEnableWrappingWithYarnNode(true)
    val commandLine = targetRun.commandLineBuilder
    commandLine.setWorkingDirectory(targetRun.path(parentPath))
    // The helper script path is passed through targetRun.path, as the working directory is, so it
    // is valid where the process runs.
    commandLine.addParameter(
      targetRun.path(
        HelperFilesLocator.resolvePathForExecution("nodejs/library/yarn/intellij-yarn-pnp-deps-tree-loader.js")
      )
    )
    return targetRun
  }

  @Throws(IOException::class)
  private fun parseDependencyTree(stdout: String, targetRun: NodeTargetRun): YarnPnpWorkspaceList? {
    // The first start marker and the last end marker bound the JSON, so other output around them
    // is ignored.
    val prefixInd = stdout.indexOf(PREFIX)
    val suffixInd = stdout.lastIndexOf(SUFFIX)
    if (prefixInd >= 0 && suffixInd >= 0) {
      val jsonOutput = stdout.substring(prefixInd + PREFIX.length, suffixInd).trim()
      // Paths in the JSON refer to the execution target and are mapped back to local paths before
      // reading.
      val jsonWithLocalPaths = YarnPnpDependencyTreeTargetPathConverter(jsonOutput, targetRun).getJsonWithLocalPaths()
      return YarnPnpDependencyTreeReader(pnpFile) { name -> YarnPnpWorkspace.buildLibraryName(pnpFile.project, name) }
        .read(jsonWithLocalPaths)
    }
    return null
  }

  companion object {
    private val LOG = Logger.getInstance(YarnPnpDependencyTreeLoader::class.java)
    /**
     * The 30-second limit covers the whole helper run.
     */
    private const val TIMEOUT_MILLIS = 30_000
    private const val PREFIX = "##intellij-yarn-pnp-deps-tree-start"
    private const val SUFFIX = "##intellij-yarn-pnp-deps-tree-end"
  }

}
