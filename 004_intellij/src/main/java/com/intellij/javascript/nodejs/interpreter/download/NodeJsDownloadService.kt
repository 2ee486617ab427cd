/*
 * Makes sure a Node.js interpreter exists on disk before a callback uses it. ensureInstalled
 * passes ready interpreters straight to the callback, and queues downloadable ones on a
 * single-thread executor that starts a background progress task. That task holds the Handler lock
 * while install deletes the version's directory and extracts a fresh download into it. It then
 * adds the result to the local interpreter list if it is new, and calls the callback later on the
 * UI thread. An IOException is logged and the callback is never called.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.codeWithMe.ClientId
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.io.delete
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.ExecutorService
import java.util.function.Consumer

@Service(Service.Level.APP)
@ApiStatus.Internal
class NodeJsDownloadService {
  /**
   * Install requests are queued on a single thread, and the background tasks they start run their
   * downloads one at a time, so two requests cannot download into the same directory at once.
   */
  private val installExecutor: ExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor("NodeJsInstaller", 1)

  /**
   * Non-downloadable interpreters reach the callback at once on the caller's thread. Downloadable
   * ones reach it on the UI thread, and only after a successful install.
   */
  fun ensureInstalled(project: Project?, node: NodeJsInterpreter, runWhenInstalled: Consumer<NodeJsInterpreter>) {
    if (node is NodeJsDownloadableInterpreter) {
      installExecutor.execute {
        Handler.installWithProgress(project, node, runWhenInstalled)
      }
    }
    else {
      runWhenInstalled.accept(node)
    }
  }

  object Handler {
    @JvmStatic
    fun install(node: NodeJsDownloadableInterpreter, runWhenInstalled: Consumer<NodeJsInterpreter>?) {
      try {
        val system = downloadInterpreter(node)

        if (system is NodeJsLocalInterpreter) {
          val lim = NodeJsLocalInterpreterType.getInstance()

          val list = lim.interpreters
          // The contains check keeps a repeat install of the same version from adding a second
          // equal entry. The list is copied and assigned back because the setter replaces the
          // whole list.
          if (!list.contains(system)) {
            val adds = ArrayList(list)
            adds.add(system)
            lim.interpreters = adds
          }
        }

        if (runWhenInstalled != null && system != null) {
          // The callback runs after install returns, so it is outside the Handler lock.
          ApplicationManager.getApplication().invokeLater {
            runWhenInstalled.accept(system)
          }
        }
      }
      catch (e: IOException) {
        logger<NodeJsDownloadService>().warn("Cannot install Node.js interpreter: " + e.message, e)
      }
    }

    private fun downloadInterpreter(node: NodeJsDownloadableInterpreter): NodeJsInterpreter? {
      // The version is null when the version string did not parse; nothing is downloaded in that
      // case.
      val version = node.cachedVersion.get() ?: return null
      logger<NodeJsDownloadService>().info("Installing Node.js $version")

      val installDirectory = Path.of(NodeDownloadUtil.getDownloadLocation(version))
      // Clears any earlier or partial install so that extraction starts in an empty directory.
      installDirectory.delete()

      return NodeDownloadUtil.downloadAndExtract(version, installDirectory)
    }

    internal fun installWithProgress(project: Project?, node: NodeJsDownloadableInterpreter, runWhenInstalled: Consumer<NodeJsInterpreter>) {
      ProgressManager.getInstance().run(
        object : Task.Backgroundable(
          project,
          JavaScriptBundle.message("node.js.downloading", node),
          true,
          PerformInBackgroundOption.ALWAYS_BACKGROUND,
        ) {
          override fun run(indicator: ProgressIndicator) {
            // ProgressManager.run may return before the task ends, so the executor alone does not
            // serialize downloads. This lock on Handler does.
            synchronized(Handler) {
              install(node, runWhenInstalled)
            }
          }
        })
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): NodeJsDownloadService {
      val service = ApplicationManager.getApplication().getService(NodeJsDownloadService::class.java)
      // getService returns null when the service is not registered. The message records the class
      // loader and client id to help trace why.
      if (service == null) {
        throw RuntimeException("Cannot find service ${NodeJsDownloadService::class.java.name} (classloader=${NodeJsDownloadService::class.java.classLoader}, client=${ClientId.currentOrNull})")
      }
      return service
    }
  }
}
