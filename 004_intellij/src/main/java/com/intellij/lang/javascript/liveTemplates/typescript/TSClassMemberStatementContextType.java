/*
 * Defines a live-template context for TypeScript class member statements, named from a bundle key
 * and tested by the static class member statement check of the JavaScript context.
 */
package com.intellij.lang.javascript.liveTemplates.typescript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.liveTemplates.javascript.JSClassMemberStatementContextType;

import org.jetbrains.annotations.NotNull;

/**
 * <code>TemplateContextType</code> responsible for filtering  
 * Live-Templates with context type <i>TypeScript class member statement</i>.
 * */
public class TSClassMemberStatementContextType extends TemplateContextType {

  protected TSClassMemberStatementContextType() {
    super(JavaScriptBundle.message("js.class.member.statement.context.type"));
  }
  
  @Override
  public boolean isInContext(@NotNull final TemplateActionContext templateActionContext) {
    // Passes this instance, so the shared check receives the statement context type rather than
    // the expression one.
    return JSClassMemberStatementContextType.isInContext(this, templateActionContext);
  }
}
