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

  void create();
}
