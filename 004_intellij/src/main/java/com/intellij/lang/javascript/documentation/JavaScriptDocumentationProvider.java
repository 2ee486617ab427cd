/*
 * Chooses which PSI element the JavaScript/TypeScript documentation popup describes for a caret
 * offset. getCustomDocumentationElement finds the reference at the offset, makes it (else the
 * context element, else the file) the type evaluation location, and runs
 * doGetCustomDocumentationElement inside that scope. The inner method handles a reference with
 * exactly one resolve result, then a reference under a new-expression with exactly one signature,
 * and otherwise defers to the base provider.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMergedTypeImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.types.typescript.TSSymbolDeclaration;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDocumentationProvider extends JSDocumentationProvider {

  @NotNull
  @Override
  protected JSQuickNavigateBuilder createQuickNavigateBuilder() {
    // Supplies the quick-navigate builder the base provider uses for this language.
    return new JavaScriptQuickNavigateBuilder();
  }

  @Override
  public @Nullable PsiElement getCustomDocumentationElement(final @NotNull Editor editor,
                                                            final @NotNull PsiFile file,
                                                            @Nullable PsiElement contextElement,
                                                            final int targetOffset) {
    final PsiReference context = TargetElementUtil.findReference(editor, targetOffset);
    // Fallback order is reference, then context element, then the whole file, so the location is
    // never null.
    final PsiElement typeEvaluationLocation = (context instanceof PsiElement)
                                              ? (PsiElement)context
                                              : contextElement != null ? contextElement : file;
    // Running inside this scope lets type evaluation during the resolves below use the chosen
    // location.
    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(typeEvaluationLocation, () -> {
      return doGetCustomDocumentationElement(editor, file, contextElement, targetOffset, context);
    });
  }

  private PsiElement doGetCustomDocumentationElement(@NotNull Editor editor,
                                                     @NotNull PsiFile file,
                                                     @Nullable PsiElement contextElement,
                                                     int targetOffset,
                                                     @Nullable PsiReference context) {
    if (context instanceof JSReferenceExpression) {
      final ResolveResult[] results = ((JSReferenceExpression)context).multiResolve(false);
      // Zero or several results skip these checks and fall through to the new-expression and base
      // handling.
      if (results.length == 1) {
        ResolveResult result = results[0];

        PsiElement element = result.getElement();

        if (element instanceof TypeScriptProxyImplicitElementWithBackingItem) {
          // A proxy is swapped for its backing element so documentation describes the real
          // declaration.
          return ((TypeScriptProxyImplicitElementWithBackingItem)element).getBackingElement();
        }

        // A merged type is returned as is only when it lacks single documentation; otherwise later
        // checks or the base provider decide.
        if (element instanceof TypeScriptMergedTypeImplicitElement &&
            !((TypeScriptMergedTypeImplicitElement)element).hasSingleDocumentation()
          ) {
          return element;
        }

        if (element instanceof TSSymbolDeclaration) {
          return element;
        }

        // a single but invalid candidate is still used as the documentation target
        if (!result.isValidResult()) return element;
      }
    }

    // For example, in `new Foo()` the reference `Foo` has a new-expression parent.
    if (context instanceof PsiElement && ((PsiElement)context).getParent() instanceof JSNewExpression) {
      List<JSFunctionWithSubstitutor> substitutors = TypeScriptSignatureChooser.resolveConstructorOrCallSignature((PsiElement)context);
      // Only an unambiguous signature is used; none or several fall through to the base provider.
      if (substitutors.size() == 1) return substitutors.get(0).myFunctionItem;
    }
    return super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
  }
}
