/*
 * Reports classic for-in loops over iterable collections in dialects that support for-of, offering
 * ES6ConvertForInToForOfQuickFix. The visitor needs a resolvable iteration variable, then takes
 * the collection expression, or the named declaration it references, and checks that its type is
 * an iterable collection. A problem is registered only when the quick fix itself reports that it
 * is available. The highlight covers the loop header rather than the whole loop when a body can be
 * found.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.intentions.JSConvertToForEachIntention;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class ES6ConvertToForOfInspection extends JSInspection {
  @Override
  protected @NotNull PsiElementVisitor createVisitor(final @NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSForInStatement(@NotNull JSForInStatement node) {
        // For-each loops are a different construct and are left alone.
        if (node.isForEach() || !DialectDetector.hasFeature(node, JSLanguageFeature.FOR_OF)) return;
        final PsiElement indexVariable = JSConvertToForEachIntention.resolveForInLoopIterationVariable(node);

        if (indexVariable == null) return;

        JSExpression collectionExpression = node.getCollectionExpression();
        PsiElement array = null;

        // A reference is replaced by the declaration it resolves to; an unresolved, invalid or
        // unnamed target leaves array null and nothing is reported.
        if (collectionExpression instanceof JSReferenceExpression) {
          PsiElement resolve = ((JSReferenceExpression)collectionExpression).resolve();

          if (resolve != null && resolve.isValid() && resolve instanceof JSNamedElement) {
            array = resolve;
          }
        }
        else {
          array = collectionExpression;
        }
        if (array == null) return;

        final JSType type = JSResolveUtil.getElementJSType(array);

        // An unknown type or a non-iterable one, such as a plain object, gets no report.
        if (type == null || !JSTypeUtils.isIterableCollectionType(type)) return;

        final ES6ConvertForInToForOfQuickFix fix = new ES6ConvertForInToForOfQuickFix(node);

        // Gating on the fix's own check ensures every reported problem has a working fix.
        if (fix.isAvailable(node.getProject(), node.getContainingFile(), node, node)) {
          JSStatement body = node.getBody();

          // Fallback when the loop has no body: the first nested statement found below the loop.
          if (body == null) body = PsiTreeUtil.findChildOfType(node, JSStatement.class);
          final TextRange textRange;

          if (body == null) {
            // A null range makes the problem cover the whole loop element.
            textRange = null;
          }
          else {
            // highlight the loop header only, ending on the line before the body when it starts on a later line
            int endX = body.getStartOffsetInParent() - 1;
            Document document = PsiDocumentManager.getInstance(holder.getProject()).getDocument(session.getFile());

            if (document != null) {
              // The line of the character just before the body decides whether the body begins on
              // a later line than the loop header.
              int line = document.getLineNumber(body.getTextRange().getStartOffset() - 1);
              int startOffset = node.getTextRange().getStartOffset();

              if (line > document.getLineNumber(startOffset) && line > 0) {
                // Offsets are relative to the loop start: with the loop at offset 100 and the
                // previous line ending at 120, endX is 20.
                endX = document.getLineEndOffset(line - 1) - startOffset;
              }
            }
            // The range is inside the node and always starts at the loop keyword.
            textRange = new TextRange(0, endX);
          }

          holder.registerProblem(
            node,
            textRange,
            JavaScriptBundle.message("js.convert.for.in.to.for.of.inspection.text"),
            fix
          );
        }
      }
    };
  }
}
