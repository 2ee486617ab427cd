package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Restarts the project's TypeScript services from the settings page. */
@Service(Service.Level.PROJECT)
internal class TypeScriptServiceRestartService(private val project: Project, private val cs: CoroutineScope) {
  /** [async]: the restart runs later in the project's scope, else now (on the event thread). */
  fun restartServices(async: Boolean) {
    // The async path runs in the service's coroutine scope, so it ends with the project. The other
    // path runs in the caller's thread until the restart returns.
    if (async) cs.launch { TypeScriptServiceRestarter.restartServicesAsync(project) }
    else TypeScriptServiceRestarter.restartServices(project)
  }
}
