package com.intellij.javascript.nodejs.documentation

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The documentation of an installed package: its name, its package.json description and its readme as HTML (null without one). */
class NodeJsPackageDocumentation(
  val project: Project,
  val contextFile: VirtualFile?,
  val packageName: String,
  val description: String?,
  val html: String?,
  val packageDir: VirtualFile,
)
