/*
 * Adds a template option that, once a template has been inserted, applies imports that are
 * unambiguous for the inserted text. The option's on/off state lives in the template's
 * USE_STATIC_IMPORT_IF_POSSIBLE property, so setEnabled, isEnabled and processText all write or
 * read that one flag. The option is shown only for templates that have at least one
 * JavaScript-like context enabled.
 */
package com.intellij.lang.javascript.liveTemplates

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateContextType
import com.intellij.codeInsight.template.impl.TemplateContext
import com.intellij.codeInsight.template.impl.TemplateContextTypes
import com.intellij.codeInsight.template.impl.TemplateOptionalProcessor
import com.intellij.lang.ecmascript6.psi.impl.applyUnambiguousImportsAsync
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.macro.JSMacroUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.project.Project

class JSAutoImportsOptionProcessor : TemplateOptionalProcessor {
  override fun processText(project: Project,
                           template: Template,
                           document: Document,
                           templateRange: RangeMarker,
                           editor: Editor) {
    // With the flag off, the inserted text is left without added imports.
    if (!template.getValue(Template.Property.USE_STATIC_IMPORT_IF_POSSIBLE)) return
    // The marker's range is read here, after insertion, so imports are applied to the text the
    // template produced.
    val textRange = templateRange.textRange
    applyUnambiguousImportsAsync(project, textRange, document, editor)
  }

  override fun getOptionName(): String {
    return JavaScriptBundle.message("template.add.imports")
  }

  override fun setEnabled(template: Template, value: Boolean) {
    template.setValue(Template.Property.USE_STATIC_IMPORT_IF_POSSIBLE, value)
  }

  override fun isEnabled(template: Template): Boolean {
    return template.getValue(Template.Property.USE_STATIC_IMPORT_IF_POSSIBLE)
  }

  override fun isVisible(template: Template, context: TemplateContext): Boolean {
    // Returns true at the first context type that is both enabled for this template and JS-like.
    // If no type matches, the option stays hidden.
    for (contextType: TemplateContextType in TemplateContextTypes.getAllContextTypes()) {
      if (context.isEnabled(contextType) && JSMacroUtil.isJSLikeContext(contextType)) return true
    }
    return false
  }
}
