package com.intellij.lang.javascript.buildTools.base

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.CatchingConsumer
import java.util.concurrent.ConcurrentHashMap

/**
 * Lists the tasks of a build tool's build files: runs the tool's loader under the project's Node.js interpreter in the
 * build file's folder and reads the structure from what it prints. The last structure of a build file is kept while
 * the file is unchanged.
 */
abstract class JsbtStructureManager<S : JsbtFileStructure>(protected val project: Project) : JsbtFileManager {
  private val structures = ConcurrentHashMap<VirtualFile, Pair<Long, S>>()
  /**
   * A removal hides a file even if it is detected or was added; adding it again clears the
   * removal.
   */
  private val removedBuildfiles = ConcurrentHashMap.newKeySet<VirtualFile>()
  private val addedBuildfiles = ConcurrentHashMap.newKeySet<VirtualFile>()

  /** The tool's build files in the project. */
  protected abstract fun detectBuildfiles(): List<VirtualFile>

  /** The loader's script and arguments, after node. */
  @Throws(JsbtTaskFetchException::class, ExecutionException::class)
  protected abstract fun getLoaderArguments(buildfile: VirtualFile): List<String>

  protected abstract fun parse(buildfile: VirtualFile, stdout: String): S

  /**
   * distinct shows a file that is both detected and added by hand only once. Removed files are
   * filtered out last, so a removal also hides detected files.
   */
  override fun getBuildfiles(): List<VirtualFile> = (detectBuildfiles() + addedBuildfiles).distinct().filter { it !in removedBuildfiles }

  override fun hasBuildfiles(): Boolean = getBuildfiles().isNotEmpty()

  override fun removeBuildfile(buildfile: VirtualFile) {
    removedBuildfiles.add(buildfile)
  }

  override fun addBuildfile(buildfile: VirtualFile) {
    removedBuildfiles.remove(buildfile)
    addedBuildfiles.add(buildfile)
  }

  /**
   * A stamp that differs gives null. The stale entry stays in the map until the next successful
   * fetch replaces it.
   */
  override fun getCachedStructure(buildfile: VirtualFile): S? =
    structures[buildfile]?.takeIf { it.first == buildfile.modificationStamp }?.second

  /** Lists the tasks in the background and hands the structure, or why it could not be listed, to [consumer]. */
  fun fetchStructure(buildfile: VirtualFile, consumer: CatchingConsumer<in S, JsbtTaskFetchException>) {
    // This returns at once. The consumer is called on the pooled thread with either the structure
    // or the JsbtTaskFetchException.
    ApplicationManager.getApplication().executeOnPooledThread {
      val structure = try {
        fetchStructure(buildfile)
      }
      catch (e: JsbtTaskFetchException) {
        consumer.consume(e)
        return@executeOnPooledThread
      }
      consumer.consume(structure)
    }
  }

  @Throws(JsbtTaskFetchException::class)
  fun fetchStructure(buildfile: VirtualFile): S {
    // The stamp is read before the loader starts, so an edit made while it runs makes the cached
    // structure stale.
    val stamp = buildfile.modificationStamp
    val output = try {
      val targetRun = NodeTargetRun(NodeJsInterpreterManager.getInstance(project).interpreterOrThrow, project, null, targetRunOptions(false))
      targetRun.commandLineBuilder.setWorkingDirectory(buildfile.parent.path)
      targetRun.commandLineBuilder.addParameters(getLoaderArguments(buildfile))
      // Waits up to TIMEOUT_MILLIS, that is 60 000 ms or one minute.
      CapturingProcessRunner(targetRun.startProcess()).runProcess(TIMEOUT_MILLIS, true)
    }
    catch (e: ExecutionException) {
      // This also covers a missing interpreter and the ExecutionException of getLoaderArguments; a
      // null message becomes empty.
      throw JsbtTaskFetchException.newGenericException(buildfile, e.message.orEmpty())
    }
    if (output.isTimeout || output.exitCode != 0) {
      // A timeout or a non-zero exit fails. The message is stderr, or stdout when stderr is blank,
      // trimmed, and nothing is cached.
      throw JsbtTaskFetchException.newGenericException(buildfile, output.stderr.ifBlank { output.stdout }.trim())
    }
    val structure = parse(buildfile, output.stdout)
    structure.updateInBackground(project)
    // The structure is cached only after parsing, so if parse throws, the previous entry stays.
    structures[buildfile] = stamp to structure
    return structure
  }

  private companion object {
    const val TIMEOUT_MILLIS = 60_000
  }
}
