// Stand-in for the host platform: walks the program structure up and down.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  /** The nearest parent of [aClass], starting at [element] itself unless [strict]. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The nearest element of [aClass] among the contexts of [element], [element] itself excluded. */
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** Whether [ancestor] is a parent of [element], or [element] itself unless [strict]. */
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  /** The nearest parent of one of [classes], starting at [element] itself. */
  @SafeVarargs
  public static PsiElement getNonStrictParentOfType(PsiElement element, Class<? extends PsiElement>... classes) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      for (Class<? extends PsiElement> c : classes) {
        if (c.isInstance(e)) return e;
      }
    }
    return null;
  }

  /** The first child of [aClass]. */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The nearest sibling before [element] that is no whitespace or comment. */
  public static PsiElement skipWhitespacesAndCommentsBackward(PsiElement element) {
    PsiElement e = element == null ? null : element.getPrevSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace || e instanceof com.intellij.psi.PsiComment) e = e.getPrevSibling();
    return e;
  }

  /** The nearest sibling after [element] that is no whitespace or comment. */
  public static PsiElement skipWhitespacesAndCommentsForward(PsiElement element) {
    PsiElement e = element == null ? null : element.getNextSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace || e instanceof com.intellij.psi.PsiComment) e = e.getNextSibling();
    return e;
  }

  /** The elements of [aClass] under [element], in the order of the text. */
  public static <T extends PsiElement> java.util.List<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }
}
