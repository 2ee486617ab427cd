/*
 * Defines an HTML-based template language that finds its owning web framework by asking each
 * registered framework whether it claims this language, and takes its display name from that
 * framework.
 */
package com.intellij.javascript.web.html

import com.intellij.javascript.web.WebFramework
import com.intellij.javascript.web.WebFrameworkDialect
import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.thisLogger

open class WebFrameworkHtmlDialect : HTMLLanguage, WebFrameworkDialect {
  protected constructor(id: String) : this(HTMLLanguage.INSTANCE, id)

  constructor(baseLanguage: Language, id: String) : super(baseLanguage, id)

  /**
   * Cached on first read without synchronization, so whichever framework resolves at that moment,
   * fallback included, fixes the name.
   */
  private val displayNameValue: String by lazy(LazyThreadSafetyMode.NONE) {
    JavaScriptBundle.message("web.template.file-type.description", framework.displayName)
  }

  override fun getFramework(): WebFramework {
    return WebFramework.getAll().firstOrNull { it.isOwnTemplateLanguage(this) }
           ?: run {
             // With no match, an error is logged and a fallback from WebFramework.get is returned
             // instead of throwing.
             val framework = WebFramework.get("")
             thisLogger().error("Language ${id} is not registered by any Web Framework", IllegalStateException())
             return framework
           }
  }

  override fun getDisplayName(): String {
    return displayNameValue
  }
}
