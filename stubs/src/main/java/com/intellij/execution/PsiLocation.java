// Stand-in for the host platform: the place of a program element.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E myElement;

  public PsiLocation(E element) { myElement = element; }

  @Override
  public E getPsiElement() { return myElement; }

  @Override
  public Project getProject() { return myElement.getProject(); }
}
