// Stand-in for the host platform: a member chooser entry for a program element.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;
import javax.swing.Icon;

public class PsiElementMemberChooserObject extends MemberChooserObjectBase implements MemberChooserObject {
  private final PsiElement myPsiElement;

  public PsiElementMemberChooserObject(PsiElement psiElement, String text, Icon icon) {
    super(text, icon);
    myPsiElement = psiElement;
  }

  public PsiElement getPsiElement() {
    return myPsiElement;
  }
}
