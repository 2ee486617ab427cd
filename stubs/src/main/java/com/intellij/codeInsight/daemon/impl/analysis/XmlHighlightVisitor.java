// Stand-in for the XML plug-in: the visitor that highlights the tags of XML files. The stand-in holds
// no XML rules, so it marks nothing.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

public class XmlHighlightVisitor implements HighlightVisitor {
  /** The message for a reference that resolves to nothing. */
  public static String getErrorDescription(com.intellij.psi.PsiReference reference) {
    return "Cannot resolve symbol '" + reference.getCanonicalText() + "'";
  }

  @Override
  public boolean suitableForFile(PsiFile psiFile) {
    return psiFile instanceof XmlFile;
  }

  @Override
  public void visit(PsiElement element) {
  }

  @Override
  public boolean analyze(PsiFile psiFile, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action) {
    action.run();
    return true;
  }

  @Override
  public HighlightVisitor clone() {
    return new XmlHighlightVisitor();
  }
}
