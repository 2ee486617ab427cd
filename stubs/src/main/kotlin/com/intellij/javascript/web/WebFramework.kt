// Stand-in for the JavaScript plug-in's web-framework API: the frameworks that the descriptors register
// under `com.intellij.javascript.web.framework`.
package com.intellij.javascript.web

import com.intellij.javascript.web.html.WebFrameworkHtmlFileType
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

abstract class WebFramework {
  enum class SourceFileKind { HTML, STYLESHEET, SCRIPT }

  abstract val id: String

  open val displayName: String get() = id

  open val icon: Icon? get() = null

  open fun isOwnTemplateLanguage(language: Language): Boolean = false

  open fun getFileType(kind: SourceFileKind, file: VirtualFile, project: Project): WebFrameworkHtmlFileType? = null

  /** Whether the framework is in use for [file]. */
  open fun isInContext(file: VirtualFile, project: Project): Boolean = false

  private class Unregistered(override val id: String) : WebFramework()

  companion object {
    const val EP_NAME = "com.intellij.javascript.web.framework"

    @JvmStatic
    fun getAll(): List<WebFramework> = launcher.Host.extensionInstances(EP_NAME).filterIsInstance<WebFramework>()

    /** The registered framework [id], or one that no descriptor registers. */
    @JvmStatic
    fun get(id: String): WebFramework = getAll().firstOrNull { it.id == id } ?: Unregistered(id)

    @JvmStatic
    fun forContext(file: VirtualFile, project: Project): WebFramework? = getAll().firstOrNull { it.isInContext(file, project) }
  }
}

