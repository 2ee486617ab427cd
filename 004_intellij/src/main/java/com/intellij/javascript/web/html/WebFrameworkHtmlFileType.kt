/*
 * Describes a file type for a web framework's HTML dialect, taking its name and extension from the
 * constructor and its description and icon from the framework that owns the dialect.
 */
package com.intellij.javascript.web.html

import com.intellij.javascript.web.WebFramework
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.fileTypes.LanguageFileType

import javax.swing.Icon

open class WebFrameworkHtmlFileType(
  language: WebFrameworkHtmlDialect,
  private val name: String,
  private val defaultExtension: String
) : LanguageFileType(language) {

  private val descriptionValue: String by lazy(LazyThreadSafetyMode.NONE) {
    JavaScriptBundle.message("web.template.file-type.description", framework.displayName)
  }

  val dialect: WebFrameworkHtmlDialect = language

  override fun getName(): String {
    return name
  }

  override fun getDescription(): String {
    return descriptionValue
  }

  override fun getDefaultExtension(): String {
    return defaultExtension
  }

  override fun getIcon(): Icon? {
    return framework.icon
  }

  /**
   * Resolved again on every access through the dialect, so the icon follows the current framework
   * lookup.
   */
  protected val framework: WebFramework
    get() = (getLanguage() as WebFrameworkHtmlDialect).framework
}
