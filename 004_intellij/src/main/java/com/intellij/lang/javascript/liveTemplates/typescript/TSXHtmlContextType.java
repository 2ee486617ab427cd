/*
 * Defines a live-template context for HTML text in TSX, reusing the JSX bundle key for its name
 * and the static JSX check for its context test.
 */
package com.intellij.lang.javascript.liveTemplates.typescript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.jsx.JSXHtmlContextType;

import org.jetbrains.annotations.NotNull;

/**
 * <code>TemplateContextType</code> responsible for filtering  
 * Live-Templates with context type <i>JSX HTML Text</i>.
 * */
public class TSXHtmlContextType extends TemplateContextType {  
  public TSXHtmlContextType() {
    super(JavaScriptBundle.message("jsx.html.context.type"));
  }
  
  @Override
  public boolean isInContext(@NotNull final TemplateActionContext templateActionContext) {
    // Relies wholly on the JSX check; no TypeScript-specific condition is added here.
    return JSXHtmlContextType.isInJSXContext(this, templateActionContext);
  }
}
