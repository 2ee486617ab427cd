/*
 * Adjusts where template outer-language elements go in JavaScript trees. When the parent begins
 * with an empty attribute list and only zero-length nodes lie between it and the anchor, the
 * parent itself becomes the anchor passed to SimpleTreePatcher's insert.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.templateLanguages.SimpleTreePatcher;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTreePatcher extends SimpleTreePatcher {

  @Override
  public void insert(@NotNull CompositeElement parent, TreeElement anchorBefore, @NotNull OuterLanguageElement toInsert) {
    TreeElement first;
    if (anchorBefore != null && ((first = parent.getFirstChildNode()) != null) &&
        first.getElementType() == JSElementTypes.ATTRIBUTE_LIST && first.getTextLength() == 0) {
      TreeElement treePrev = anchorBefore.getTreePrev();
      // Stops at the first node with text, which leaves treePrev different from first and the
      // anchor unchanged.
      while (treePrev != null && treePrev.getTextLength() == 0 && treePrev != first) {
        treePrev = treePrev.getTreePrev();
      }
      if (treePrev == first) {
        anchorBefore = parent;
      }
    }
    super.insert(parent, anchorBefore, toInsert);
  }
}
