/*
 * Defines a live-template context for TypeScript class member expressions, named from a bundle
 * key, whose context test is delegated to the static check of the JavaScript class member
 * statement context together with this instance.
 */
package com.intellij.lang.javascript.liveTemplates.typescript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.liveTemplates.javascript.JSClassMemberStatementContextType;

import org.jetbrains.annotations.NotNull;

/**
 * <code>TemplateContextType</code> responsible for filtering  
 * Live-Templates with context type <i>TypeScript class member expression</i>.
 * */
public class TSClassMemberExpressionContextType extends TemplateContextType {
  protected TSClassMemberExpressionContextType() {
    super(JavaScriptBundle.message("js.class.member.expression.context.type"));
  }

  @Override
  public boolean isInContext(@NotNull final TemplateActionContext templateActionContext) {
    // Same call as the statement context type makes; only the instance passed differs.
    return JSClassMemberStatementContextType.isInContext(this, templateActionContext);
  }
}
