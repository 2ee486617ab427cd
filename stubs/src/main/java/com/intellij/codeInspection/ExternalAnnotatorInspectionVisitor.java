// Stand-in for the host platform: runs an external annotator on a file as an inspection; each annotation becomes a problem of its element.
package com.intellij.codeInspection;

import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

/**
 * Turns each annotation that has a message into a problem, but ignores its severity, which the
 * platform turns into the problem's highlight type, and ignores its text attributes.
 */
public class ExternalAnnotatorInspectionVisitor extends PsiElementVisitor {
  private final ProblemsHolder myHolder;
  private final ExternalAnnotator<Object, Object> myAnnotator;
  private final boolean myOnTheFly;

  @SuppressWarnings("unchecked")
  public <I, R> ExternalAnnotatorInspectionVisitor(ProblemsHolder holder, ExternalAnnotator<I, R> annotator, boolean isOnTheFly) {
    myHolder = holder;
    myAnnotator = (ExternalAnnotator<Object, Object>)annotator;
    myOnTheFly = isOnTheFly;
  }

  @Override
  public void visitElement(PsiElement element) {
    if (!(element instanceof PsiFile file)) return;
    Object info = myAnnotator.collectInformation(file);
    Object result = info == null ? null : myAnnotator.doAnnotate(info);
    if (result == null) return;
    myAnnotator.apply(file, result, new AnnotationHolder() {
      @Override
      public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
        return new AnnotationBuilder() {
          private PsiElement myElement = file;
          private com.intellij.openapi.util.TextRange myRange;

          @Override
          public AnnotationBuilder range(PsiElement element) {
            myElement = element;
            return this;
          }

          @Override
          public AnnotationBuilder range(com.intellij.openapi.util.TextRange range) {
            myElement = file;
            myRange = range;
            return this;
          }

          @Override
          public AnnotationBuilder textAttributes(TextAttributesKey attributesKey) { return this; }

          @Override
          public void create() {
            if (message != null && myRange != null) myHolder.registerProblem(myElement, myRange, message);
            else if (message != null) myHolder.registerProblem(myElement, message);
          }
        };
      }

      @Override
      public AnnotationBuilder newSilentAnnotation(HighlightSeverity severity) { return newAnnotation(severity, null); }
    });
  }
}
