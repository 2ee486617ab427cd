// Stand-in for the JavaScript language core: the handlers of an element's dialect; every dialect here
// shares the plain ones.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.index.JSCustomIndexer;
import com.intellij.lang.javascript.index.JSIndexContentBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory INSTANCE = new JSDialectSpecificHandlersFactory();
  private static final com.intellij.lang.LanguageExtension<JSDialectSpecificHandlersFactory> EP =
    new com.intellij.lang.LanguageExtension<>("JavaScript.dialectSpecificHandlersFactory");

  /** The factory registered for the language of [element] or a language it is a dialect of; the plain one without. */
  public static JSDialectSpecificHandlersFactory forElement(PsiElement element) {
    return forLanguage(element.getLanguage());
  }

  /** The factory registered for [language] or a language it is a dialect of; the plain one without. */
  public static JSDialectSpecificHandlersFactory forLanguage(com.intellij.lang.Language language) {
    JSDialectSpecificHandlersFactory factory = language == null ? null : EP.forLanguage(language);
    return factory == null ? INSTANCE : factory;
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

  /** The resolver of a reference expression in this dialect. */
  public com.intellij.psi.impl.source.resolve.ResolveCache.PolyVariantResolver<com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl> createReferenceExpressionResolver(
    com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl referenceExpression, boolean ignorePerformanceLimits) {
    return new com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits);
  }

  public com.intellij.lang.javascript.index.JSFileCachedDataEvaluator newFileCachedDataEvaluator(com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData outCachedData) {
    return new com.intellij.lang.javascript.index.JSFileCachedDataEvaluator(outCachedData);
  }

  public com.intellij.lang.javascript.psi.resolve.JSClassResolver getClassResolver() {
    return com.intellij.lang.javascript.psi.resolve.JSClassResolver.getInstance();
  }

  public com.intellij.lang.javascript.psi.resolve.JSImportHandler getImportHandler() {
    return new com.intellij.lang.javascript.psi.resolve.JSImportHandler();
  }

  protected com.intellij.lang.javascript.psi.ExpectedTypeEvaluator newExpectedTypeEvaluator(PsiElement parent, com.intellij.lang.javascript.psi.JSExpectedTypeKind expectedTypeKind) {
    return new com.intellij.lang.javascript.psi.ExpectedTypeEvaluator(parent, expectedTypeKind);
  }

  public com.intellij.lang.javascript.psi.resolve.JSTypeHelper getTypeHelper() {
    return com.intellij.lang.javascript.psi.resolve.JSTypeHelper.getInstance();
  }

  public com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator getTypeGuardEvaluator() {
    return com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator.INSTANCE;
  }
}
