// Stand-in for the host platform: the place of a program element.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E myElement;

  public PsiLocation(E element) { myElement = element; }

  public static <T extends PsiElement> PsiLocation<T> fromPsiElement(T element) {
    return element == null ? null : new PsiLocation<>(element);
  }

  @Override
  public E getPsiElement() { return myElement; }

  @Override
  public Project getProject() { return myElement.getProject(); }
}
