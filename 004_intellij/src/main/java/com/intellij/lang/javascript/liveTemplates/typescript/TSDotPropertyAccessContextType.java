/*
 * Defines a live-template context for TypeScript dot property access, named from a bundle key; its
 * context test is forwarded to the static check of the JavaScript dot property access context
 * together with this instance.
 */
package com.intellij.lang.javascript.liveTemplates.typescript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.liveTemplates.JSDotPropertyAccessContextType;

import org.jetbrains.annotations.NotNull;

/**
 * <code>TemplateContextType</code> responsible for filtering  
 * Live-Templates with context type <i>TypeScript Dot Property Access</i>.
 * */
public class TSDotPropertyAccessContextType extends TemplateContextType {
  public TSDotPropertyAccessContextType() {
    super(JavaScriptBundle.message("js.dot.property.access.context.type"));
  }

  @Override
  public boolean isInContext(@NotNull final TemplateActionContext templateActionContext) {
    // No TypeScript-specific condition is added on top of the shared check.
    return JSDotPropertyAccessContextType.isInContext(this, templateActionContext);
  }
}
