// Stand-in for the JavaScript language core: reports the problems that the checking visitors find, as annotations on
// the holder it is made for. The stand-in host shows no quick fixes, so the fixes given are not attached.
package com.intellij.lang.javascript.validation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class JSAnnotatorProblemReporter {
  protected final AnnotationHolder myHolder;

  public JSAnnotatorProblemReporter(AnnotationHolder holder) {
    myHolder = holder;
  }

  /** An error on [element]. */
  public void registerGenericError(PsiElement element, String message, IntentionAction... fixes) {
    registerProblem(element, null, message, ProblemHighlightType.GENERIC_ERROR, null, LocalQuickFix.EMPTY_ARRAY, fixes);
  }

  /** An error on the element of [node]. */
  public void registerGenericError(ASTNode node, String message, IntentionAction... fixes) {
    registerGenericError(node.getPsi(), message, fixes);
  }

  /** A problem of [highlightType] on [element] (the range is that of the element here), annotated with its severity. */
  public void registerProblem(PsiElement element, TextRange range, String message, ProblemHighlightType highlightType, ProblemGroup group,
                              LocalQuickFix[] fixes, IntentionAction[] intentions) {
    myHolder.newAnnotation(getSeverity(highlightType), message).range(element).create();
  }

  private static HighlightSeverity getSeverity(ProblemHighlightType highlightType) {
    return switch (highlightType) {
      case ERROR, GENERIC_ERROR, GENERIC_ERROR_OR_WARNING, LIKE_UNKNOWN_SYMBOL -> HighlightSeverity.ERROR;
      case WEAK_WARNING -> HighlightSeverity.WEAK_WARNING;
      case INFORMATION -> HighlightSeverity.INFORMATION;
      default -> HighlightSeverity.WARNING;
    };
  }
}
