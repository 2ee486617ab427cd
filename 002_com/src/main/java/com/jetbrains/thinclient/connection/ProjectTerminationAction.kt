/*
 * Termination action bound to one project, whose message is rebuilt on every read from the
 * companion's fixed prefix and the project's current name.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.project.Project
import com.jetbrains.thinclient.termination.TerminationAction

class ProjectTerminationAction internal constructor(
    private val project: Project
) : TerminationAction {
    override suspend fun runAfterTermination() {

    }

    override val message: String
        get() = "$messagePrefix${project.getName()}"

    companion object {
        private val messagePrefix: String = ""
    }
}
