/*
 * Project-level service that exposes the coroutine scope the platform injects into it, obtained
 * through get(project) for import-related coroutine work.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
class JSImportsCoroutineScope(val project: Project, val cs: CoroutineScope) {
    companion object {
        @JvmStatic
        fun get(project: Project) = project.service<JSImportsCoroutineScope>().cs
    }
}
