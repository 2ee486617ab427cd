/*
 * Project-level service that builds one TypeScriptLanguageServiceToolWindowManager when the
 * service is created and disposes it when the service is disposed. The static getter reaches that
 * manager through the project's service lookup, which instantiates the service on first request.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class TypeScriptToolWindowProvider(project: Project, val cs: CoroutineScope) : Disposable {
  private val toolWindow = TypeScriptLanguageServiceToolWindowManager(project)

  companion object {

    @JvmStatic
    fun getToolWindow(project: Project): TypeScriptLanguageServiceToolWindowManager {
      return project.service<TypeScriptToolWindowProvider>().toolWindow
    }
  }

  override fun dispose() {
    Disposer.dispose(toolWindow)
  }
}
