// Stand-in for the terminal plug-in: what a completion request knows of its shell session: the folder, the typed prefix, the project.
package com.intellij.terminal.completion.spec

import com.intellij.openapi.project.Project

class ShellRuntimeContext(val currentDirectory: String, val typedPrefix: String, internal val sessionProject: Project)
