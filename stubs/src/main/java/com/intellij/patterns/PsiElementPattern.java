// Stand-in for the host platform: a pattern of program elements, built from conditions that all must hold.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<BiPredicate<T, ProcessingContext>> myConditions = new ArrayList<>();

  protected PsiElementPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    T element = myClass.cast(o);
    return myConditions.stream().allMatch(c -> c.test(element, context));
  }

  /** Adds a condition; each pattern is built once from a fresh start, such as PlatformPatterns.psiElement(). */
  @SuppressWarnings("unchecked")
  protected Self with(BiPredicate<T, ProcessingContext> condition) {
    myConditions.add(condition);
    return (Self)this;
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
