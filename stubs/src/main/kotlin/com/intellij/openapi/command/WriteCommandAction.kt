// Stand-in for the host platform: a write action run as one undoable command. There is no model lock
// or undo here: it just runs.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T = action()
