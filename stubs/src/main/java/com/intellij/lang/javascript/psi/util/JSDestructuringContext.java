// Stand-in for the JavaScript language core: the destructuring patterns around an element, up to the one that holds them.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class JSDestructuringContext {
  private final PsiElement myOuterElement;
  private final List<String> myPropertyNames;

  private JSDestructuringContext(PsiElement outerElement, List<String> propertyNames) {
    myOuterElement = outerElement;
    myPropertyNames = propertyNames;
  }

  /** Walks up from [element] through the destructuring patterns to the first element that [isOuter] accepts, noting the property names passed. */
  public static JSDestructuringContext findDestructuringParents(PsiElement element, Predicate<? super PsiElement> isOuter) {
    List<String> names = new ArrayList<>();
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (isOuter.test(e)) return new JSDestructuringContext(e, names);
      if (!JSDestructuringUtil.isDestructuring(e)) break;
      String name = e instanceof JSDestructuringProperty property ? property.getName()
                    : e instanceof JSDestructuringShorthandedProperty property ? property.getName() : null;
      if (name != null) names.add(0, name);
    }
    return new JSDestructuringContext(null, names);
  }

  /** The element that holds the patterns, or null when none was reached. */
  public PsiElement getOuterElement() {
    return myOuterElement;
  }

  /** The property names from the outer pattern in, joined by '.', or null when none was passed. */
  public String buildFieldName() {
    return myPropertyNames.isEmpty() ? null : String.join(".", myPropertyNames);
  }
}
