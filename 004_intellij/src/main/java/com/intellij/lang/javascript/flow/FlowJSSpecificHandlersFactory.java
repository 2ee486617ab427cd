/*
 * Flow variant of the ES6 handlers factory that changes only reference resolution. Each resolver
 * it creates is a standard JSReferenceExpressionResolver whose referenced name is first passed
 * through the TypeScript resolver's adjustPrimitiveTypes, so Flow references get the same name
 * adjustment. All other handlers are inherited unchanged.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.ecmascript6.ES6SpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptReferenceExpressionResolver;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSSpecificHandlersFactory extends ES6SpecificHandlersFactory {
  @NotNull
  @Override
  public ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> createReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl
                                                                                                         referenceExpression,
                                                                                                       boolean ignorePerformanceLimits) {
    // A new anonymous resolver is built per call, and the performance-limit flag is passed through
    // unchanged.
    return new JSReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits) {
      @Nullable
      @Override
      protected String adjustReferencedName(@NotNull JSReferenceExpression ref) {
        return TypeScriptReferenceExpressionResolver.adjustPrimitiveTypes(ref);
      }
    };
  }
}
