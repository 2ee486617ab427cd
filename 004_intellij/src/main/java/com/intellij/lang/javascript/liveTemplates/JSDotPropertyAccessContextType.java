package com.intellij.lang.javascript.liveTemplates;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The place after the dot of a property access, `a.|`.
 */
public final class JSDotPropertyAccessContextType {
  private JSDotPropertyAccessContextType() {
  }

  /**
   * The token at the template start is the name of a reference that has a qualifier.
   */
  public static boolean isInContext(@NotNull TemplateContextType type, @NotNull TemplateActionContext templateActionContext) {
    // The leaf token at the offset, or null when the offset is past the end of the file.
    PsiElement element = templateActionContext.getFile().findElementAt(templateActionContext.getStartOffset());
    // In `a.b` the name b has the qualifier a; a bare `b` has none, so it is no dot context.
    return element != null && element.getParent() instanceof JSReferenceExpression reference && reference.getQualifier() != null;
  }
}
