// Stand-in for the host's XML live templates: the context of XML elements.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

public final class XmlElementContextType {
  private XmlElementContextType() {
  }

  /** The element around both ends of the expansion range of [context]. */
  public static PsiElement findCommonParent(TemplateActionContext context) {
    PsiFile file = context.getFile();
    PsiElement start = file.findElementAt(context.getStartOffset());
    PsiElement end = file.findElementAt(Math.max(context.getStartOffset(), context.getEndOffset() - 1));
    return start == null || end == null ? start : PsiTreeUtil.findCommonParent(start, end);
  }
}
