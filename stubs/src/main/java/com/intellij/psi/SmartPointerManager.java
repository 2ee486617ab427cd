// Stand-in for the host platform: makes pointers to program elements. The syntax trees here don't
// change, so a pointer just holds its element.
package com.intellij.psi;

public class SmartPointerManager {
  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return () -> element;
  }
}
