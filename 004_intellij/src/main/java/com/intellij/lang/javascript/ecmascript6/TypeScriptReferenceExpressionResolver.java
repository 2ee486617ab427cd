/*
 * Resolves TypeScript reference expressions to resolve results and serves as the poly-variant
 * resolver that the resolve cache calls. resolve tries a chain of early exits in order: a disabled
 * registry key or a missing name, private names, type predicates, poly-symbol contributors inside
 * embedded content, and call-like expressions whose candidate overloads are narrowed. A narrowed
 * call takes the compiler service's chosen signature, or else a signature chooser's pick.
 * Otherwise doResolveReference resolves qualified names through the qualifier's type and a series
 * of fallbacks. Unqualified names walk local declarations outward through exported scopes, then
 * global declarations.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.javascript.resolve.TSObjectTypePropertyResolverKt;
import com.intellij.javascript.types.TSAnyType;
import com.intellij.javascript.types.TSObjectType;
import com.intellij.javascript.types.TSSymbol;
import com.intellij.javascript.types.TSType;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.ecmascript6.types.JSTypeSignatureChooser;
import com.intellij.lang.javascript.ecmascript6.types.OverloadStrictness;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitOverloadedAliasElement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSServicePoweredTypeEngineEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSSinkResolveProcessor;
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink;
import com.intellij.lang.javascript.psi.resolve.WalkUpResolveProcessor;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.typescript.TypeScriptResolveHelper;
import com.intellij.lang.typescript.resolve.TypeScriptCompilerEvaluationFacade;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields prefixed with my are inherited from JSReferenceExpressionResolver; resolve reads them,
 * except that the qualifier check, the call lookup and multiResolve use the ref argument.
 */
public class TypeScriptReferenceExpressionResolver extends JSReferenceExpressionResolver implements ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> {
  public TypeScriptReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl referenceExpression, boolean ignorePerformanceLimits) {
    super(referenceExpression, ignorePerformanceLimits);
  }

  @Override
  public ResolveResult @NotNull [] resolve(final @NotNull JSReferenceExpressionImpl ref, boolean incompleteCode) {
    // With no name, or with the registry key set, nothing is resolved.
    if (myReferencedName == null || Registry.is("typescript.disable.ide.resolve")) {
      return ResolveResult.EMPTY_ARRAY;
    }

    if (myPrivateNameResolve) {
      return resolvePrivateNameReference();
    }

    // A reference under a type predicate resolves to the predicate's parameter match name as its
    // single result.
    PsiElement maybeConditionalTypeParent = JSResolveUtil.getTopReferenceParent(myParent);
    if (maybeConditionalTypeParent instanceof TypeScriptTypePredicate) {
      return new ResolveResult[] { new JSResolveResult(((TypeScriptTypePredicate)maybeConditionalTypeParent).getParameterMatchName()) };
    }

    // Unqualified references inside embedded content ask poly-symbol contributors first; a null
    // result means none answered, and normal resolution continues.
    if (ref.getQualifier() == null && PsiTreeUtil.getParentOfType(ref, JSEmbeddedContent.class) != null) {
      ResolveResult[] result = resolveFromPolySymbols();
      if (result != null) {
        return result;
      }
    }

    // Overload narrowing runs only for complete code, so incomplete code falls through to plain
    // resolution.
    if (!incompleteCode) {
      JSCallLikeExpression callExpression = TypeScriptSignatureChooser.getCallLikeExpression(ref);

      if (callExpression != null) {
        // The reference is asked for its candidates in incomplete-code mode, so that several
        // signatures can come back before narrowing.
        ResolveResult[] results = ref.multiResolve(true);

        // An invalid super qualifier returns the candidates unnarrowed.
        if (myQualifier instanceof JSSuperExpression && !TypeScriptUtil.isValidSuperQualifier(myQualifier)) {
          return results;
        }
        // Zero or one candidate leaves nothing to choose.
        if (results.length <= 1) {
          return results;
        } else if (!ContainerUtil.exists(results, it -> it.getElement() instanceof TypeScriptImplicitOverloadedAliasElement)) {
          // ask the compiler for the chosen signature unless an implicit overloaded alias is among the candidates
          TypeScriptCompilerEvaluationFacade evaluationFacade = ref.getProject().getService(TypeScriptCompilerEvaluationFacade.class);
          // A null signature from the compiler service falls through to the local signature
          // chooser below.
          PsiElement resolvedSignature = evaluationFacade.getResolvedSignature(callExpression);
          if (resolvedSignature != null) {
            // The single result keeps the import or export only when every candidate shares the
            // same one.
            JSElement commonUsedImportOrExport = getCommonUsedImportOrExport(results);
            return new ResolveResult[]{ new JSResolveResult(resolvedSignature, commonUsedImportOrExport, null) };
          }
        }
        // With UNIQUE strictness the chooser narrows the candidates by the call's arguments.
        JSTypeSignatureChooser chooser = new JSTypeSignatureChooser(callExpression);
        return chooser.chooseOverload(results, OverloadStrictness.UNIQUE);
      }
    }

    final ResolveResult[] results = doResolveReference(incompleteCode);

    // When the top reference parent is a TypeScriptModule, that module is appended after the
    // resolved results.
    PsiElement parent = JSResolveUtil.getTopReferenceParent(myParent);
    if (parent instanceof TypeScriptModule) {
      return ArrayUtil.mergeArrays(results, new ResolveResult[]{new JSResolveResult(parent)});
    }

    // Results judged dummy by the inherited check are replaced by the reference itself.
    if (isDummyResolve(results)) {
      return new ResolveResult[]{new JSResolveResult(myRef)};
    }
    return results;
  }

  /**
   * Compares each result's usedImportOrExport by identity. Three results pointing to one import
   * return that import, while an empty array, a first result with none, or any mismatch returns
   * null.
   */
  private static @Nullable JSElement getCommonUsedImportOrExport(ResolveResult @NotNull [] results) {
    if (results.length == 0) return null;
    JSElement result = getUsedImportOrExport(results[0]);
    if (result == null) {
      return null;
    }
    for (int i = 1, length = results.length; i < length; i++) {
      if (result != getUsedImportOrExport(results[i])) {
        return null;
      }
    }
    return result;
  }

  private static @Nullable JSElement getUsedImportOrExport(@NotNull ResolveResult element) {
    // Results that are not JSResolveResult carry no status and count as null.
    return element instanceof JSResolveResult ? ((JSResolveResult)element).getStatus().usedImportOrExport : null;
  }

  private ResolveResult[] doResolveReference(boolean incompleteCode) {
    assert myReferencedName != null;

    final TypeScriptResolveProcessor<ResolveResultSink> processor = createTypeScriptResolveProcessor(myReferencedName, myRef, incompleteCode);
    boolean exprInTypeContext = JSResolveUtil.isExprInTypeContext(myRef);

    // A valid super qualifier skips this branch and takes the unqualified path below, still
    // passing myQualifier into local declaration processing.
    if (myQualifier != null && !(myQualifier instanceof JSSuperExpression && TypeScriptUtil.isValidSuperQualifier(myQualifier))) {
      TSType qualifierType = JSServicePoweredTypeEngineEvaluator.INSTANCE.getTSTypeFromService(myQualifier);

      // A concrete service type, meaning anything but any, decides the answer alone: a missing
      // property yields index infos or an empty array, with no further fallback.
      if (qualifierType != null && !(qualifierType instanceof TSAnyType)) {
        return resolveFromQualifierTSType(qualifierType, myReferencedName);
      }

      // The built-in evaluation runs at the reference's location. A service type that exists but
      // is any is converted and used in place of the built-in engine type.
      JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(myRef, () -> JSResolveUtil.evaluateQualifierType(myQualifier, myRef, it -> qualifierType != null ? qualifierType.asJSType() : JSResolveUtil.getBuiltInEngineType(it), processor));

      // The result is non-null only when the processor reports the resolve as completed.
      ResolveResult[] result = processor.getResultsIfResolveCompleted();
      if (result != null) {
        return result;
      }

      result = resolveFromProviders();
      if (result != null) {
        return result;
      }

      ResolveResult[] serviceResolveResult = TypeScriptServiceResolveFacade.resolve(myRef, myReferencedName, incompleteCode);
      if (serviceResolveResult != null) {
        return serviceResolveResult;
      }
      // Indices are the last fallback, and their results are capped by postProcessIndexResults.
      return postProcessIndexResults(resolveFromIndices(processor, processor.getResultSink(), false, exprInTypeContext));
    }

    processor.setToProcessHierarchy(true);
    final boolean strictTypeContext = processor.isStrictTypeContext();

    // first crawling up file level;
    if (strictTypeContext) {
      // A strict type context resolves by exported scopes, while other contexts run a single local
      // walk from the reference.
      processLocalDeclarationsByExportScopes(processor, myRef);
    }
    else {
      processLocalDeclarations(processor, myRef, false, null);
    }

    final ResolveResult[] result = processor.getResultsAsResolveResults();
    // A complete match ends the search. Otherwise the same processor goes on collecting, and its
    // results are read again after the globals.
    PsiElement element = processor.getResultSink().getCompleteResult();
    if (element != null) {
      return result;
    }

    // then getting registered otherwise members;
    if(myQualifier == null) {
      TypeScriptResolveHelper
        .processGlobalThings(
          processor,
          ResolveState.initial(),
          myRef
        );
    }

    return processor.getResultsAsResolveResults();
  }

  /**
   * Looks up the property on the qualifier type. In an elvis or optional chain, a miss is retried
   * on the type with its optional marker removed, but only when removal returns a different
   * object. An object type without the property falls back to its index infos, and any other type
   * gives an empty array.
   */
  private ResolveResult @NotNull [] resolveFromQualifierTSType(@NotNull TSType qualifierType, @NotNull String referenceName) {
    TSSymbol property = qualifierType.getProperty(referenceName);
    if (property == null && JSPsiImplUtils.isElvisOrInOptChain(myRef)) {
      TSType nonOptionalType = TypeScriptReferenceExpressionResolverHelperKt.removeOptionalTypeMarker(qualifierType);
      if (nonOptionalType != qualifierType) {
        qualifierType = nonOptionalType;
        property = qualifierType.getProperty(referenceName);
      }
    }
    if (property != null) {
      return TSObjectTypePropertyResolverKt.toResolveResults(property, qualifierType, myRef);
    }
    else if (qualifierType instanceof TSObjectType) {
      return TSObjectTypePropertyResolverKt.resolveFromIndexInfos((TSObjectType)qualifierType, referenceName);
    }

    return ResolveResult.EMPTY_ARRAY;
  }

  protected ResolveResult[] postProcessIndexResults(ResolveResult[] results) {
    // Unless performance limits are ignored, two or more index candidates collapse into the
    // too-many-candidates result.
    if (results.length > 1 && !myIgnorePerformanceLimits) {
      return JSResolveResult.tooManyCandidatesResult();
    }
    return results;
  }

  /**
   * Climbs from refElement. Each exported scope processes its own declarations, and the walk stops
   * when processing returns false. Any other context runs a local walk bounded by the next
   * exported scope or context, and stops once a complete result exists.
   */
  private void processLocalDeclarationsByExportScopes(
    final @NotNull TypeScriptResolveProcessor<ResolveResultSink> processor, @NotNull JSElement refElement
  ) {
    PsiElement nextContext = refElement;
    while(nextContext != null) {
      PsiElement nextInitialContext = nextContext;
      if (!(nextContext instanceof JSExpressionCodeFragment) && isExportedScope(nextContext)) {
        if (!nextContext.processDeclarations(processor, ResolveState.initial(), nextContext, myRef)) {
          return;
        }
      }
      else {
        nextContext = getExportedScopeOrContext(nextContext);

        // A code fragment as the next context becomes null, so the local walk runs unbounded and
        // the loop then ends.
        if (nextContext instanceof JSExpressionCodeFragment) {
          nextContext = null;
        }

        processLocalDeclarations(processor, nextInitialContext, true, nextContext);
        if (processor.getResultSink().getCompleteResult() != null) {
          return;
        }
        // The continue skips the climb at the loop's end, because nextContext has already moved.
        continue;
      }

      // The exported scope branch climbs to the next exported scope or context. A null result ends the loop.
      nextContext = getExportedScopeOrContext(nextContext);
    }
  }

  /**
   * Prefers the context given by JSResolveUtil. A file without one ends the climb. Otherwise it
   * climbs through statement, execution-scope, class and file ancestors, returning the first that
   * is an exported scope or whose context is one.
   */
  private static @Nullable PsiElement getExportedScopeOrContext(@Nullable PsiElement context) {
    if (context == null) return null;
    PsiElement result = JSResolveUtil.getContext(context);
    if (result != null) return result;

    if (context instanceof PsiFile) {
      return null;
    }

    final NavigatablePsiElement parent = getParentCandidate(context);
    if (parent == null) {
      return null;
    }

    result = parent;

    do {
      if (isExportedScope(result)) return result;

      PsiElement context1 = result.getContext();
      if (isExportedScope(context1)) {
        return result;
      }

      result = getParentCandidate(result);
    }
    while (result != null);

    // Here result is always null, because the loop exits only when the ancestors run out.
    return result;
  }

  private static @Nullable NavigatablePsiElement getParentCandidate(@Nullable PsiElement context) {
    return PsiTreeUtil.getParentOfType(context, JSStatement.class, JSExecutionScope.class, JSClass.class, PsiFile.class);
  }

  /**
   * Modules, files and embedded modules bound the outward walk.
   */
  private static boolean isExportedScope(@Nullable PsiElement resultContext) {
    return resultContext instanceof TypeScriptModule ||
           resultContext instanceof PsiFile ||
           ES6PsiUtil.isEmbeddedModule(resultContext);
  }

  private void processLocalDeclarations(final @NotNull TypeScriptResolveProcessor<ResolveResultSink> processor,
                      final @NotNull PsiElement startElement,
                      boolean strictTypeContext, @Nullable PsiElement stopTarget) {
    // The strict flag is passed boxed, and stopTarget, which may be null, bounds the walk.
    JSReferenceExpressionImpl.doProcessLocalDeclarations(startElement, myQualifier, processor, false, false, Boolean.valueOf(strictTypeContext), stopTarget);
  }

  protected @Nullable String adjustReferencedName(@NotNull JSReferenceExpression ref) {
    return adjustPrimitiveTypes(ref);
  }

  /**
   * Unqualified references in a strict type context have a primitive type name replaced by its
   * mapped wrapper name. Other names come back unchanged, including null.
   */
  public static @Nullable String adjustPrimitiveTypes(@NotNull JSReferenceExpression ref) {
    String referencedName = ref.getReferenceName();
    if (JSResolveUtil.isExprInStrictTypeContext(ref) && ref.getQualifier() == null) {
      String mappedTypeName = JSCommonTypeNames.PRIMITIVE_TYPE_TO_WRAPPER_MAP.get(referencedName);
      if (mappedTypeName != null) {
        return mappedTypeName;
      }
    }
    return referencedName;
  }

  @Override
  protected boolean prepareProcessor(WalkUpResolveProcessor processor, @NotNull JSSinkResolveProcessor localProcessor) {
    if (localProcessor.isEncounteredDynamicClasses() && !(myQualifier instanceof JSThisExpression)) {
      processor.setAddOnlyCompleteMatches();
    }
    else {
      processor.allowPartialResults();
    }
    processor.setSkipDefinitions(false);
    return true;
  }

  /**
   * Gives an empty array without a qualifier, or for a reference qualifier whose non-any type
   * comes from a strict source. In every other case the parent becomes the single result.
   */
  protected ResolveResult[] getResultsForDefinition() {
    if (myQualifier == null) {
      return ResolveResult.EMPTY_ARRAY;
    }
    else if (myQualifier instanceof JSReferenceExpression) {
      JSType jsType = JSResolveUtil.getExpressionJSType(myQualifier);
      if (jsType != null && !(jsType instanceof JSAnyType)) {
        JSTypeSource typeSource = jsType.getSource();
        if (typeSource.isStrict()) return ResolveResult.EMPTY_ARRAY;
      }
    }
    return new ResolveResult[] {new JSResolveResult(myParent)};
  }

  @ApiStatus.Internal
  public interface PsiReferenceFromPolySymbolContributor extends PsiPolyVariantReference {
  }

  /**
   * The first contributing reference with a non-empty result wins; null means none matched, which
   * tells resolve to continue.
   */
  private ResolveResult @Nullable [] resolveFromPolySymbols() {
    for (PsiReference reference : ReferenceProvidersRegistry.getReferencesFromProviders(myRef)) {
      if (reference instanceof PsiReferenceFromPolySymbolContributor) {
        var results = ((PsiPolyVariantReference)reference).multiResolve(false);
        if (results.length > 0) {
          return results;
        }
      }
    }
    return null;
  }
}
