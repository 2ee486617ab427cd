/*
 * Restarts a project's TypeScript services, then drops its PSI caches. It resets the out-of-memory
 * tracking, restarts each service holder and restarts the Go type-evaluation LSP service. The
 * blocking entry point runs the restart on the EDT and then drops the caches later from a
 * coroutine in a project-scoped scope. The suspending entry point switches to the EDT itself and
 * does both steps inline. Both call doRestart, so the restart order is the same either way.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.TypeScriptServiceOutOfMemoryService
import com.intellij.lang.typescript.lsp.TypeScriptGoTypeEvaluationLspService
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.ThreadingAssertions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
object TypeScriptServiceRestarter {

  @JvmStatic
  fun restartServices(project: Project) {
    // Callers must already be on the event dispatch thread, because the restart below runs
    // synchronously here.
    ThreadingAssertions.assertEventDispatchThread()
    if (project.isDisposed) {
      return
    }
    doRestart(project)
    val coroutineScope = project.service<RestarterService>().coroutineScope
    val modalityState = ModalityState.nonModal()
    // Non-modal modality holds back the EDT cache drop while a modal dialog is showing.
    coroutineScope.launch(modalityState.asContextElement()) {
      val psiManager = (project as ComponentManagerEx).getServiceAsync(PsiManager::class.java)
      withContext(Dispatchers.EDT) {
        psiManager.dropPsiCaches()
      }
    }
  }

  /**
   * Holds the project-scoped coroutine scope used to launch the deferred cache drop and to check
   * that the project is still live.
   */
  @Service(Service.Level.PROJECT)
  private class RestarterService(val coroutineScope: CoroutineScope)

  suspend fun restartServicesAsync(project: Project) {
    withContext(Dispatchers.EDT) {
      val service = (project as ComponentManagerEx).getServiceAsync(RestarterService::class.java)
      // the project's service scope is already cancelled, e.g. while the project is closing
      if (!service.coroutineScope.isActive) return@withContext
      doRestart(project)
      val psiManager = (project as ComponentManagerEx).getServiceAsync(PsiManager::class.java)
      psiManager.dropPsiCaches()
    }
  }

  /**
   * Shared by both entry points, and always reached on the EDT.
   */
  private fun doRestart(project: Project) {
    project.service<TypeScriptServiceOutOfMemoryService>().resetAll()
    for (it in TypeScriptServiceHolder.getAllForProject(project)) {
      it.restart()
    }
    project.service<TypeScriptGoTypeEvaluationLspService>().restart()
  }
}
