// Stand-in for the host platform: makes pointers to program elements. The syntax trees here don't
// change, so a pointer just holds its element.
package com.intellij.psi;

public class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static SmartPointerManager getInstance(com.intellij.openapi.project.Project project) {
    return INSTANCE;
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return createPointer(element);
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return () -> element;
  }
}
