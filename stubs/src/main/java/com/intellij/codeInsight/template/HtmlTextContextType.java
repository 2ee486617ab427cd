// Stand-in for the host's HTML live templates: the context of text between tags.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

public final class HtmlTextContextType {
  private HtmlTextContextType() {
  }

  /** Whether [element] is text among a tag's children: in a tag child that is no tag itself. */
  public static boolean isInContext(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (e instanceof XmlTag) return false;
      if (e instanceof XmlTagChild) return true;
    }
    return false;
  }
}
