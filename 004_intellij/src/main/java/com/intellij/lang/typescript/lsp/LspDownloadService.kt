/*
 * Starts language-server package downloads for a project, keeping one shared PackageDownloadInfo
 * per server package so that repeated requests consult the same permission and attempt state.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class LspDownloadService(private val project: Project) : Disposable {
  private val downloadInfoMap = ConcurrentHashMap<TypeScriptPackageName, PackageDownloadInfo>()

  fun scheduleDownload(loader: JSServiceLoader) {
    // Untrusted projects fail with IllegalStateException before any state is created.
    check(TrustedProjects.isProjectTrusted(project)) { "Project is not trusted" }
    val serverPackage = loader.packageDescriptor.serverPackage
    val downloadInfo = downloadInfoMap.computeIfAbsent(serverPackage, { PackageDownloadInfo() })
    if (downloadInfo.isDownloadPermitted()) {
      // The counter is only read here, to number the log line.
      val attemptId = downloadInfo.attempts.get() + 1
      log.info("[attempt #${attemptId}] Downloading LSP package ${loader.packageDescriptor.serverPackage}")
      // The completion callback reports back to the same shared info object.
      scheduleDownloadingTask(project, loader, attemptId) {
        downloadInfo.onDownloadFinished()
      }
    }
  }

  override fun dispose() = Unit
}
