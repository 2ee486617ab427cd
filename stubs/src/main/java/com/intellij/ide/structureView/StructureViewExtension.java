// Stand-in for the host platform: extension `com.intellij.lang.structureViewExtension` that adds nodes under elements of a type.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public interface StructureViewExtension {
  Class<? extends PsiElement> getType();

  StructureViewTreeElement[] getChildren(PsiElement parent);

  Object getCurrentEditorElement(Editor editor, PsiElement parent);

  /** Drops from [baseChildren] what [extensionChildren] show otherwise; by default nothing. */
  default void filterChildren(java.util.Collection<StructureViewTreeElement> baseChildren, java.util.List<? extends StructureViewTreeElement> extensionChildren) {
  }
}
