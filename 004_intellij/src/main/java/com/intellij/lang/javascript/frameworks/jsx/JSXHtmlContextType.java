/*
 * Decides whether the JSX HTML live-template context applies at the template's start offset. When
 * a context type is passed, its base context must apply first. Then the element there must be JSX,
 * and HTML text or an XML tag as the common parent, looking past embedded JS content, is accepted
 * at once. Otherwise references in strict type positions or in statement, call, reference-list,
 * property, class or computed-name positions are rejected, as are positions inside a condition or
 * switch expression. Whatever remains is decided by the generic JS expression check.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.codeInsight.template.HtmlTextContextType;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.XmlElementContextType;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.liveTemplates.JSExpressionContextTypeBase;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSConditionOwner;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSXHtmlContextType extends TemplateContextType {
  public JSXHtmlContextType() {
    super(JavaScriptBundle.message("jsx.html.context.type"));
  }

  @Override
  public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
    return isInJSXContext(this, templateActionContext);
  }

  /**
   * Static so other context types can reuse the check; a null baseContext skips the base-context
   * requirement.
   */
  public static boolean isInJSXContext(@Nullable TemplateContextType baseContext,
                                       @NotNull TemplateActionContext templateActionContext) {
    if (baseContext != null) {
      TemplateContextType baseContextType = baseContext.getBaseContextType();
      // A context type without a base context is never in context.
      if (baseContextType == null || !baseContextType.isInContext(templateActionContext)) return false;
    }

    final PsiFile file = templateActionContext.getFile();
    final PsiElement element = file.findElementAt(templateActionContext.getStartOffset());

    if (!DialectDetector.isJSX(element)) return false;
    if (HtmlTextContextType.isInContext(element)) return true;

    PsiElement commonParent = XmlElementContextType.findCommonParent(templateActionContext);
    if (commonParent instanceof JSEmbeddedContent) {
      // Climbs past nested embedded content; for example, a caret inside braces within a div tag
      // resolves to the div tag and is accepted.
      commonParent = PsiTreeUtil.findFirstParent(commonParent, e -> !(e instanceof JSEmbeddedContent));
    }
    if (commonParent instanceof XmlTag) return true;

    JSReferenceExpression context = ObjectUtils.tryCast(element.getParent(), JSReferenceExpression.class);
    if (context != null) {
      if (JSResolveUtil.isExprInStrictTypeContext(context)) return false;
      // Moves to the outermost reference of a chain like a.b.c, so the checks below look at where
      // the whole chain sits.
      while (context.getParent() instanceof JSReferenceExpression) {
        context = (JSReferenceExpression)context.getParent();
      }
      PsiElement parent = context.getParent();
      if (parent instanceof JSExpressionStatement || parent instanceof JSCallExpression
          || parent instanceof JSReferenceListMember || parent instanceof JSProperty
          || parent instanceof JSClass || parent instanceof ES6ComputedName) {
        return false;
      }
    }

    // condition or switch expression
    PsiElement owner = PsiTreeUtil.getParentOfType(element, JSConditionOwner.class, JSSwitchStatement.class);
    JSConditionOwner prev = ObjectUtils.tryCast(owner, JSConditionOwner.class);
    // The strict ancestor test rejects a caret inside a condition, such as within if (...), while
    // leaving the statement body to later checks.
    if (prev != null && PsiTreeUtil.isAncestor(prev.getCondition(), element, true)) return false;

    JSSwitchStatement statement = ObjectUtils.tryCast(owner, JSSwitchStatement.class);
    if (statement != null && PsiTreeUtil.isAncestor(statement.getSwitchExpression(), element, true)) return false;

    return JSExpressionContextTypeBase.isInContext(element);
  }
}
