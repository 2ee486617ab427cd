/*
 * Adds TypeScript-specific messages and quick fixes to unresolved-reference errors and does
 * nothing for other dialects. For a reference expression, updateError first tries
 * fixNullabilityError and then fixDistinctError. Each one returns true once it has handled the
 * error, which stops the later steps. Only an unqualified name with no resolve results falls
 * through to import suggestions. JSX literals go straight to import suggestions. createFixes
 * builds those suggestions from import candidates and is public and static, so other callers can
 * use it too.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.modules.JSImportAllQuickFix;
import com.intellij.lang.javascript.modules.JSImportModuleFix;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSImportReferenceQuickFixProviderBase;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult.ProblemKind;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.settings.JSApplicationSettings;
import com.intellij.lang.javascript.validation.JSUnresolvedReferenceErrorUpdater;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFixesReferenceErrorUpdater implements JSUnresolvedReferenceErrorUpdater{
  @Override
  public void updateError(final @NotNull ErrorInfo info,
                          final @NotNull JSReferenceExpression node,
                          final ResolveResult @NotNull [] results,
                          final boolean inTypeContext) {
    if (!DialectDetector.isTypeScript(node)) return;
    if (fixNullabilityError(info, node, results, inTypeContext)) return;
    if (fixDistinctError(info, node, results)) return;

    if (node.getQualifier() == null && results.length == 0 && isAcceptableImportContext(node)) {
      info.addAll(createFixes(node.getReferenceName(), node, true));
    }
  }

  @Override
  public void updateError(final @NotNull ErrorInfo info, final @NotNull JSXmlLiteralExpression node) {
    if (DialectDetector.isTypeScript(node) && isAcceptableImportContext(node)) {
      info.addAll(createFixes(node.getName(), node, true));
    }
  }

  /**
   * Imports are offered in any JS file, and elsewhere only where an ES6 export scope can be found
   * around the node.
   */
  protected boolean isAcceptableImportContext(@NotNull PsiElement node) {
    if (node.getContainingFile() instanceof JSFile) return true;
    JSElement scope = ES6PsiUtil.getExportScope(node);
    return scope != null;
  }

  private boolean fixDistinctError(final @NotNull ErrorInfo info,
                                   final @NotNull JSReferenceExpression node,
                                   final ResolveResult @NotNull [] results) {
    // Only a single resolve result that carries a problem kind is considered here.
    if (results.length != 1) return false;
    final JSResolveResult result = ObjectUtils.tryCast(results[0], JSResolveResult.class);
    if (result == null) return false;
    PsiElement element = result.getElement();
    final ProblemKind problemKind = result.getResolveProblemKind();

    // The target exists but lies outside the project configuration, so configuration fixes are
    // offered instead of imports.
    if (problemKind == ProblemKind.TS_NEED_TO_BE_INCLUDED_TO_CONFIG && element != null) {
      info.addAll(JSFixFactory.getInstance().typeScriptConfigFixes(node, element));
      return true;
    }

    if (isAcceptableResolveKey(node, problemKind, element) && isAcceptableImportContext(node)) {
      info.addAll(createFixes(node.getReferenceName(), node, true));
      return true;
    }
    return false;
  }

  /**
   * True for an unqualified reference that resolved to an import statement but was reported as not
   * accessible or not exported. Importing it directly may help in that case.
   */
  public static boolean isAcceptableResolveKey(@NotNull JSReferenceExpression node,
                                               ProblemKind resolveProblemKind,
                                               @Nullable PsiElement element) {
    return (resolveProblemKind == ProblemKind.ELEMENT_IS_NOT_ACCESSIBLE || resolveProblemKind == ProblemKind.JS_NEED_TO_BE_EXPORTED)
           && (element instanceof TypeScriptImportStatement) && node.getQualifier() == null;
  }

  /**
   * Returns an empty list for a null name. Otherwise it asks JSImportAction for filtered
   * candidates and makes one import fix per candidate. Only the first candidate can show a hint,
   * and only when showHint and the TS import popup setting are both on. For example, 3 candidates
   * give the first fix mode MULTI and the other two NO_HINT, and an import-all fix is added as
   * well. The list is then passed through sortAndFilter.
   */
  public static @NotNull Collection<LocalQuickFix> createFixes(final String name, final @NotNull PsiElement context, boolean showHint) {
    if (name == null) return Collections.emptyList();

    JSImportPlaceInfo placeInfo = JSHandlersFactory.forElement(context).createImportPlaceInfo(context);
    final JSImportAction action = new JSImportAction(null, name, placeInfo);
    final List<JSImportCandidateWithExecutor> candidates = action.getFilteredCandidates();
    ArrayList<LocalQuickFix> objects = new ArrayList<>();
    final JSImportModuleFix.HintMode firstMode = candidates.size() > 1 ?JSImportModuleFix.HintMode.MULTI: JSImportModuleFix.HintMode.SINGLE;
    for (int i = 0; i < candidates.size(); i++) {
      final JSImportCandidateWithExecutor candidate = candidates.get(i);
      final boolean hint = showHint && i == 0 && JSApplicationSettings.getInstance().showTSImportPopupEffective(context.getProject());
      final JSImportModuleFix.HintMode mode = hint ? firstMode : JSImportModuleFix.HintMode.NO_HINT;
      objects.add(new JSImportModuleFix(context, candidate, mode));
    }
    if (!objects.isEmpty() && showHint) {
      objects.add(new JSImportAllQuickFix(name, context));
    }
    return JSImportReferenceQuickFixProviderBase.sortAndFilter(objects);
  }

  /**
   * Handles a qualified reference that did not resolve outside a type context. If the qualifier's
   * type can be null or undefined and the property exists on that type with those parts removed,
   * the message is changed to blame the nullable qualifier. No import fixes are added in that
   * case.
   */
  private static boolean fixNullabilityError(final @NotNull ErrorInfo info,
                                             final @NotNull JSReferenceExpression node,
                                             final ResolveResult @NotNull [] results,
                                             final boolean inTypeContext) {
    if (results.length == 0 && !inTypeContext && node.getQualifier() != null) {
      final JSType type = JSResolveUtil.getExpressionJSType(node.getQualifier());
      final JSTypeCastUtil.NullableState nullableState = JSTypeCastUtil.getNullableState(type, node);

      if (nullableState == JSTypeCastUtil.NullableState.NOT_NULLABLE) return false;

      final JSType typeWithoutNull = JSTypeUtils.removeNullableComponents(type);

      final String refName = node.getReferenceName();
      // Comparing by reference checks that removing the nullable parts really produced a different
      // type object, meaning null or undefined was part of the type.
      if (typeWithoutNull != null && refName != null && typeWithoutNull != type && typeWithoutNull.asRecordType().hasProperty(refName)) {
        if (nullableState == JSTypeCastUtil.NullableState.HAS_NULL_AND_UNDEFINED) {
          info.updateMessage(
            JavaScriptBundle.message("javascript.unresolved.variable.null.or.undefined.qualifier.message", refName)
          );
        }
        else if (nullableState == JSTypeCastUtil.NullableState.HAS_NULL) {
          info.updateMessage(JavaScriptBundle.message("javascript.unresolved.variable.null.qualifier.message", refName));
        }
        else {
          info.updateMessage(JavaScriptBundle.message("javascript.unresolved.variable.undefined.qualifier.message", refName));
        }
        return true;
      }
    }
    return false;
  }
}
