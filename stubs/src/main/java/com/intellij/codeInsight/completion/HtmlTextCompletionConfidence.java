// Stand-in for the XML plug-in: keeps the completion popup closed in the text of HTML tags.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

public final class HtmlTextCompletionConfidence {
  private HtmlTextCompletionConfidence() {
  }

  /** Whether [contextElement] is in the text of a tag (a tag child that is no tag), unless right after `<` or `&`. */
  public static boolean shouldSkipAutopopupInHtml(PsiElement contextElement, int offset) {
    XmlTagChild child = PsiTreeUtil.getParentOfType(contextElement, XmlTagChild.class, false);
    if (child == null || child instanceof XmlTag) return false;
    CharSequence text = contextElement.getContainingFile().getText();
    char before = offset > 0 && offset <= text.length() ? text.charAt(offset - 1) : ' ';
    return before != '<' && before != '&';
  }
}
