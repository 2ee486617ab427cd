/*
 * Empty Disposable, available as both an application and a project service, that acts as a parent
 * for registrations which should be released with the application or a project.
 */
package com.intellij.javascript.jest

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.APP, Service.Level.PROJECT)
internal class JestDisposable : Disposable {

    companion object {
        @JvmStatic
        fun getInstance(): JestDisposable = service()

        @JvmStatic
        fun getInstance(project: Project): JestDisposable = project.service()
    }

    override fun dispose() {
    }
}
