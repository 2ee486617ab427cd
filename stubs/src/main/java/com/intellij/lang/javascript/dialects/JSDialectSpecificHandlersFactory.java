// Stand-in for the JavaScript language core: the handlers of an element's dialect; every dialect here
// shares the plain ones.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.index.JSCustomIndexer;
import com.intellij.lang.javascript.index.JSIndexContentBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory INSTANCE = new JSDialectSpecificHandlersFactory();

  public static JSDialectSpecificHandlersFactory forElement(PsiElement element) {
    return INSTANCE;
  }

  /** The type that the place of [expression] expects; there is no type evaluation here, so none. */
  public static com.intellij.lang.javascript.psi.JSType findExpectedType(com.intellij.lang.javascript.psi.JSExpression expression) {
    return null;
  }

  public JSCustomIndexer createCustomIndexer(PsiFile file, JSIndexContentBuilder indexBuilder) {
    return new JSCustomIndexer(file, indexBuilder);
  }

  /** A processor that hands the members of the types it is given to [sink]. */
  public <T extends com.intellij.lang.javascript.psi.resolve.ResultSink> com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<T> createQualifiedItemProcessor(
    T sink, PsiElement place) {
    return new com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<>(sink, place);
  }
}
