/*
 * Plugs TypeScript behaviour into the JavaScript dialect extension points: file data evaluation,
 * reference resolution, class lookup, imports, expected types, type helpers, qualified-item
 * processing and type guards. Two kinds of result are returned: shared singletons for the
 * stateless services and new objects built for each call from the element being processed. Callers
 * in the dialect layer pick this factory for TypeScript, and each method hands back the TypeScript
 * counterpart of the base implementation.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptFileCachedDataEvaluator;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.ecmascript6.TypeScriptQualifiedItemProcessor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptReferenceExpressionResolver;
import com.intellij.lang.javascript.index.JSFileCachedDataEvaluator;
import com.intellij.lang.javascript.psi.ExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.TypeScriptExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSImportHandler;
import com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;
import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.lang.typescript.resolve.TypeScriptTypeGuardEvaluator;
import com.intellij.lang.typescript.resolve.TypeScriptTypeHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import org.jetbrains.annotations.NotNull;

public class TypeScriptSpecificHandlersFactory
  extends JSDialectSpecificHandlersFactory {

  @Override
  public @NotNull JSFileCachedDataEvaluator newFileCachedDataEvaluator(@NotNull JSFileCachedData outCachedData) {
    // The evaluator writes its results into the caller's outCachedData object rather than
    // returning new data.
    return new TypeScriptFileCachedDataEvaluator(outCachedData);
  }

  @Override
  public @NotNull ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> createReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl referenceExpression,
                                                                                                                boolean ignorePerformanceLimits) {
    // A new resolver is built for each reference expression, and the performance-limit flag is
    // passed through unchanged.
    return new TypeScriptReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits);
  }

  @Override
  public @NotNull JSClassResolver getClassResolver() {
    // This returns a shared instance, so the same resolver serves every caller.
    return TypeScriptClassResolver.getInstance();
  }

  @Override
  public @NotNull JSImportHandler getImportHandler() {
    return TypeScriptImportHandler.getInstance();
  }

  @Override
  protected @NotNull ExpectedTypeEvaluator newExpectedTypeEvaluator(@NotNull PsiElement parent, @NotNull JSExpectedTypeKind expectedTypeKind) {
    // A new evaluator is built for each request from the parent element and the kind of expected
    // type asked for.
    return new TypeScriptExpectedTypeEvaluator(parent, expectedTypeKind);
  }

  @Override
  public @NotNull JSTypeHelper getTypeHelper() {
    return TypeScriptTypeHelper.getInstance();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ResultSink> QualifiedItemProcessor<T> createQualifiedItemProcessor(@NotNull T sink, @NotNull PsiElement place) {
    // The processor is built from the place's containing file rather than from the place itself;
    // the cast to QualifiedItemProcessor<T> is unchecked, so the generic type is not verified at
    // runtime.
    return (QualifiedItemProcessor<T>) new TypeScriptQualifiedItemProcessor(
      sink,
      place.getContainingFile()
    );
  }

  @Override
  public @NotNull JSTypeGuardEvaluator getTypeGuardEvaluator() {
    // This returns the single shared INSTANCE rather than a new evaluator.
    return TypeScriptTypeGuardEvaluator.INSTANCE;
  }
}
