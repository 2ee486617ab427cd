// Stand-in for the JavaScript language core: how a JavaScript element shows in lists: its name and the file it is in.
package com.intellij.lang.javascript.index;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public class JSItemPresentation implements ItemPresentation {
  private final PsiElement myElement;

  public JSItemPresentation(PsiElement element) {
    myElement = element;
  }

  /** The name of [file], or null without one. */
  public static String getFileName(PsiFile file) {
    return file == null ? null : file.getName();
  }

  @Override
  public String getPresentableText() {
    return myElement instanceof PsiNamedElement named ? named.getName() : myElement.getText();
  }

  /** Where the element is: the name of its file, in parentheses when [inBraces]. */
  public String getLocationString(boolean inBraces) {
    String fileName = getFileName(myElement.getContainingFile());
    return fileName == null || !inBraces ? fileName : "(" + fileName + ")";
  }

  @Override
  public String getLocationString() {
    return getLocationString(false);
  }

  @Override
  public Icon getIcon(boolean unused) {
    return myElement.getIcon(0);
  }
}
