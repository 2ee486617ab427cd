// Stand-in for the JavaScript language core: the index of elements that framework indexing handlers mark.
// There is no parser and no indexing here, so the index holds no element.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

public final class JSFrameworkMarkersIndex {
  private JSFrameworkMarkersIndex() {
  }

  /** Hands each element of [elementClass] marked with [marker] in [scope] to [processor]; false when it stopped the walk. */
  public static <T extends PsiElement> boolean processElements(String marker, Class<T> elementClass, Project project,
                                                               GlobalSearchScope scope, Processor<? super T> processor) {
    // Always true and never calls the processor; the real index hands it each marked element.
    return true;
  }
}
