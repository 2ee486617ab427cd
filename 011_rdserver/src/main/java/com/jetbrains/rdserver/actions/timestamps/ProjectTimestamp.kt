/*
 * Wraps a project id as an action timestamp and turns it back into a Project when data is read, by
 * looking up the current client session's project session for that id.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.openapi.client.ClientSessionsUtil
import com.jetbrains.rd.ide.model.ProjectTimestampModel
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.client.getProjectSession
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.actions.ActionTimestampKey

class ProjectTimestamp(val projectId: RdProjectId)
    : ActionTimestamp<ProjectTimestampModel>(NAME, ProjectTimestampModel(projectId)) {

    companion object {
        /**
         * The key takes the name of the standard project data key, so this timestamp is filed
         * under that same name.
         */
        val NAME = ActionTimestampKey<ProjectTimestamp, ProjectTimestampModel>(CommonDataKeys.PROJECT.name)

        // When set, data lookups yield no project
        @JvmStatic
        var active: Boolean = false

        @JvmStatic
        val isInactive: Boolean
            get() = !active
    }

    override val data: Project?
        get() {
            if (active) return null

            // Yields null when the current session holds no project session for this id.
            val session = ClientSessionsUtil.getCurrentSession(application)
                    .getProjectSession(projectId)
                    ?: return null

            return session.project
        }
}
