// Stand-in for the JavaScript language core: how a node of a script's structure is shown: its element's name, or
// how an element without one is shown.
package com.intellij.lang.javascript.structureView;

import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public class JSStructureItemPresentation implements ItemPresentation {
  protected final JSStructureViewElementBase element;

  public JSStructureItemPresentation(JSStructureViewElementBase element) {
    this.element = element;
  }

  @Override
  public String getPresentableText() {
    PsiElement psiElement = element.getValue();
    return psiElement == null ? null : buildPresentationForElement(psiElement);
  }

  protected String buildPresentationForElement(PsiElement psiElement) {
    String name = psiElement instanceof PsiNamedElement named ? named.getName() : null;
    return name != null ? name : JSFormatUtil.getAnonymousName(psiElement);
  }

  @Override
  public Icon getIcon(boolean unused) {
    PsiElement psiElement = element.getValue();
    return psiElement == null ? null : psiElement.getIcon(0);
  }
}
