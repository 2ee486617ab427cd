// Stand-in for the host platform: builds one annotation; create() hands it to its holder.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

public interface AnnotationBuilder {
  AnnotationBuilder range(PsiElement element);

  /** The range of the element of [node]. */
  default AnnotationBuilder range(com.intellij.lang.ASTNode node) {
    return range(node.getPsi());
  }

  AnnotationBuilder textAttributes(TextAttributesKey attributesKey);

  /** The range of the file's text that the annotation covers; a holder that marks elements only keeps none. */
  default AnnotationBuilder range(com.intellij.openapi.util.TextRange range) {
    return this;
  }

  /** The text shown when the pointer rests on the annotation; no tooltip is shown here. */
  default AnnotationBuilder tooltip(String tooltip) {
    return this;
  }

  /** Marks the annotation as drawn after the end of its line; nothing is drawn here. */
  default AnnotationBuilder afterEndOfLine() {
    return this;
  }

  /** Attributes drawn in place of those of the severity; nothing is drawn here. */
  default AnnotationBuilder enforcedTextAttributes(com.intellij.openapi.editor.markup.TextAttributes attributes) {
    return this;
  }

  /** A fix offered at the annotation; no fixes are offered here. */
  default AnnotationBuilder withFix(com.intellij.codeInsight.intention.IntentionAction fix) {
    return this;
  }

  /** The group that the annotation's problem belongs to; no groups are shown here. */
  default AnnotationBuilder problemGroup(ProblemGroup problemGroup) {
    return this;
  }

  void create();
}
