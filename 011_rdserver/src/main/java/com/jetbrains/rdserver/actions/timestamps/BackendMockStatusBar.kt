package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBar

/** The status bar that a client's action sees on the host: the client's project, and the editor it shows the status of. */
internal class BackendMockStatusBar(val project: Project, val editor: Editor?) : StatusBar
