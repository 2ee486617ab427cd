// Stand-in for the remote-development platform: the open project that a client's project id names (by project name).
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.ide.model.RdProjectId

fun toProject(projectId: RdProjectId): Project? = ProjectManager.getInstance().openProjects.firstOrNull { it.name == projectId.value }

/** The id that clients know the project by: its name. */
fun Project.getOrCreateRdProjectId(): RdProjectId = RdProjectId(name)

/** The id that clients know the project by, once it has one: its name. */
fun Project.getRdProjectId(): RdProjectId = RdProjectId(name)

@get:JvmName("rdProjectIdOf")
val Project.rdProjectId: RdProjectId get() = getRdProjectId()
