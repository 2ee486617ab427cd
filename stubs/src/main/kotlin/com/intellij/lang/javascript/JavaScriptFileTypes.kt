// Stand-in for the JavaScript language core: the file types of JavaScript and its dialects.
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon
import javax.swing.ImageIcon

/** A file type of [language] named [name], for files ending in [extension]; the host's icons are not here, so a blank one. */
abstract class JSFileTypeBase(language: Language, private val name: String, private val extension: String) : LanguageFileType(language) {
  override fun getName(): String = name
  override fun getDescription(): String = name
  override fun getDefaultExtension(): String = extension
  override fun getIcon(): Icon = ImageIcon()
}

object JavaScriptFileType : JSFileTypeBase(JavascriptLanguage.INSTANCE, "JavaScript", "js")

object JSXFileType : JSFileTypeBase(JavaScriptSupportLoader.ECMA_SCRIPT_6, "JSX Harmony", "jsx")

object FlowJSFileType : JSFileTypeBase(JavaScriptSupportLoader.FLOW_JS, "Flow JavaScript", "flow")

object TypeScriptFileType : JSFileTypeBase(TypeScriptLanguageDialect.INSTANCE, "TypeScript", "ts")

object TypeScriptJSXFileType : JSFileTypeBase(TypeScriptJSXLanguageDialect.INSTANCE, "TypeScript JSX", "tsx")
