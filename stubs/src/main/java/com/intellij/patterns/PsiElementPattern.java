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
}
