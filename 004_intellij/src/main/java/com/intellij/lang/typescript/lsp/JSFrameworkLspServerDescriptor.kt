package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.service.TypeScriptServiceOutOfMemoryDetector
import com.intellij.openapi.project.Project
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.util.text.SemVer

/**
 * A language server of a JavaScript framework or tool: the version of its package, and what watches its process for
 * running out of memory (none unless a subclass gives one).
 */
abstract class JSFrameworkLspServerDescriptor(project: Project, presentableName: String) : LspServerDescriptor(project, presentableName) {
  /**
   * Null means the version is unknown. Subclasses that know their package override this.
   */
  open val version: SemVer? get() = null

  /**
   * Null means nothing watches the process for running out of memory.
   */
  open val oomDetector: TypeScriptServiceOutOfMemoryDetector? get() = null
}
