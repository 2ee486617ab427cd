/*
 * Reports JSX component tags whose tag reference cannot be resolved, at weak-warning level by
 * default, with quick fixes collected from extensions. The visitor extends
 * JSReferenceInspectionVisitor and shares its reporter: for each acceptable literal it first runs
 * the component check on JSX literals, then hands the node to the base visitor for its usual
 * reference checks. At most one unresolved-component problem is reported per literal.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.frameworks.jsx.JSXEmptyImplementation;
import com.intellij.lang.javascript.frameworks.jsx.JSXImplementation;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXTagOrComponentReference;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl;
import com.intellij.lang.javascript.validation.JSBundleMessageHighlighter;
import com.intellij.lang.javascript.validation.JSProblemReporter;
import com.intellij.lang.javascript.validation.JSReferenceInspectionVisitor;
import com.intellij.lang.javascript.validation.JSReferenceProblemReporter;
import com.intellij.lang.javascript.validation.JSUnresolvedReferenceErrorUpdater;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class JSXUnresolvedComponentInspection extends JSInspection {

  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WEAK_WARNING;
  }

  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                    @NotNull LocalInspectionToolSession session) {
    // The reporter wraps the holder, so both the component check and the inherited reference
    // checks report through it.
    return new JSUnresolvedReactComponentInspectionVisitor(new JSReferenceProblemReporter(holder));
  }

  public static class JSUnresolvedReactComponentInspectionVisitor extends JSReferenceInspectionVisitor {

    public JSUnresolvedReactComponentInspectionVisitor(@NotNull JSProblemReporter<?> reporter) {
      super(reporter);
    }

    @Override
    public void visitJSLiteralExpression(@NotNull JSLiteralExpression node) {
      if (!isAcceptable(node)) return;

      // Only the concrete JSX literal implementation gets the component check; other literals go
      // straight to the base handling below.
      if (node instanceof JSXXmlLiteralExpressionImpl) {
        processXmlLiteralExpression((JSXXmlLiteralExpressionImpl)node);
      }

      // Runs for every acceptable literal, including JSX ones already checked, so the base
      // reference inspection is never skipped.
      super.visitJSLiteralExpression(node);
    }

    private void processXmlLiteralExpression(JSXmlLiteralExpression expression) {
      // Tags not treated as component names, and contexts using the empty JSX implementation, get
      // no component check.
      if (!JSXResolveUtil.isComponentName(expression.getName())) return;
      if (JSXImplementation.getImplementation(expression) instanceof JSXEmptyImplementation) return;

      PsiReference[] references = expression.getReferences();
      // walk backwards from the middle of the reference list down to the first one (the start
      // tag's), then from the last one down to the middle, so every reference is checked
      int startRef = Math.max(references.length / 2 - 1, 0);
      // Worked order: with 4 references startRef is 1 and (startRef - k + 4) % 4 yields 1, 0, 3,
      // 2; with 2 it yields 0, 1; with none startRef is clamped to 0 and the loop never runs.
      for (int k = 0; k < references.length; k++) {
        PsiReference reference = references[(startRef - k + references.length) % references.length];
        if (reference instanceof JSXTagOrComponentReference xmlTagReference) {
          PsiElement resolve = xmlTagReference.resolve();
          // A reference that resolves back to the literal itself is treated as unresolved, the
          // same as a null result.
          if (resolve == null || resolve == expression) {
            LocalQuickFix[] fixes = getUnresolvedXmlLiteralFixes(expression);
            // The message shows the reference's canonical text styled with the custom HTML tag
            // color.
            @Nls String message = expression.getProject().getService(JSBundleMessageHighlighter.class)
              .message("javascript.validation.message.unresolved.component",
                       new JSBundleMessageHighlighter.TextWithAttributes(reference.getCanonicalText(),
                                                                         XmlHighlighterColors.HTML_CUSTOM_TAG_NAME));
            // The range is the reference's range inside the literal, so only that tag name is
            // marked; returning afterwards stops at the first unresolved reference.
            myReporter.registerProblem(expression, reference.getRangeInElement(), message, null, fixes);
            return;
          }
        }
      }
    }

    /**
     * Each registered JSUnresolvedReferenceErrorUpdater extension receives the same ErrorInfo
     * backed by quickFixes and can add fixes to it; with no extensions the result is an empty
     * array.
     */
    private static LocalQuickFix @NotNull [] getUnresolvedXmlLiteralFixes(@NotNull JSXmlLiteralExpression expression) {
      List<LocalQuickFix> quickFixes = new ArrayList<>();
      JSUnresolvedReferenceErrorUpdater.ErrorInfo info = new JSUnresolvedReferenceErrorUpdater.ErrorInfoImpl(quickFixes);

      for (JSUnresolvedReferenceErrorUpdater provider : JSUnresolvedReferenceErrorUpdater.EP_NAME.getExtensionList()) {
        provider.updateError(info, expression);
      }

      return quickFixes.toArray(LocalQuickFix.EMPTY_ARRAY);
    }
  }
}
