// Stand-in for the host platform: a pattern of program elements, built from conditions that all must hold.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiElementPattern(Class<T> aClass) {
    super(aClass);
  }

  public Self withLanguage(Language language) {
    return with((e, c) -> e.getNode() != null && e.getNode().getElementType().getLanguage() == language);
  }

  public Self and(ElementPattern<?> pattern) {
    return with((e, c) -> pattern.accepts(e, c));
  }

  public Self andOr(ElementPattern<?>... patterns) {
    return with((e, c) -> java.util.Arrays.stream(patterns).anyMatch(p -> p.accepts(e, c)));
  }

  /** The parent [level] steps up is accepted by [pattern]. */
  public Self withSuperParent(int level, ElementPattern<?> pattern) {
    return with((e, c) -> {
      PsiElement parent = e;
      for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
      return parent != null && pattern.accepts(parent, c);
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    protected Capture(Class<T> aClass) {
      super(aClass);
    }
  }

  /** The element's syntax-tree node is of [type]. */
  public Self withElementType(com.intellij.psi.tree.IElementType type) {
    return with((e, c) -> e.getNode() != null && e.getNode().getElementType() == type);
  }

  /** The element's syntax-tree node is of one of [types]. */
  public Self withElementType(com.intellij.psi.tree.TokenSet types) {
    return with((e, c) -> e.getNode() != null && types.contains(e.getNode().getElementType()));
  }

  public Self withParent(Class<? extends PsiElement> parentClass) {
    return withSuperParent(1, parentClass);
  }

  public Self withParent(ElementPattern<?> pattern) {
    return withSuperParent(1, pattern);
  }

  /** The parent [level] steps up is an instance of [parentClass]. */
  public Self withSuperParent(int level, Class<? extends PsiElement> parentClass) {
    return withSuperParent(level, StandardPatterns.instanceOf(parentClass));
  }

  /** One of the parents at most [levelsUp] steps up is accepted by [pattern]. */
  public Self withAncestor(int levelsUp, ElementPattern<?> pattern) {
    return with((e, c) -> {
      PsiElement parent = e.getParent();
      for (int i = 0; i < levelsUp && parent != null; i++, parent = parent.getParent()) {
        if (pattern.accepts(parent, c)) return true;
      }
      return false;
    });
  }

  /** One of the element's ancestors (the element itself not counted) is an instance of [ancestorClass]. */
  public Self inside(Class<? extends PsiElement> ancestorClass) {
    return with((e, c) -> com.intellij.psi.util.PsiTreeUtil.getParentOfType(e, ancestorClass, true) != null);
  }

  /** One of the element's references is an instance of [referenceClass]. */
  public Self withReference(Class<? extends com.intellij.psi.PsiReference> referenceClass) {
    return with((e, c) -> java.util.Arrays.stream(e.getReferences()).anyMatch(referenceClass::isInstance));
  }

  /** [pattern] does not accept the element. */
  public Self andNot(ElementPattern<?> pattern) {
    return with((e, c) -> !pattern.accepts(e, c));
  }
}
