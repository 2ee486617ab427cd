// Stand-in for the host platform: an element pattern made of an element filter.
package com.intellij.psi.filters.position;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.util.ProcessingContext;

public class FilterPattern implements ElementPattern<Object> {
  private final ElementFilter myFilter;

  public FilterPattern(ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    return o != null && myFilter.isClassAcceptable(o.getClass()) && o instanceof PsiElement element && myFilter.isAcceptable(o, element);
  }
}
