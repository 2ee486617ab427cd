// Stand-in for the CSS plug-in: gives references to style classes.
package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class CssElementDescriptorProvider {
  /**
   * A reference to the style class named by the text of [element] from [start] to [end]. There are no
   * style sheets indexed here, so it resolves to nothing.
   */
  public PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive) {
    TextRange range = new TextRange(start, end);
    return new PsiReference() {
      @Override
      public PsiElement getElement() {
        return element;
      }

      @Override
      public TextRange getRangeInElement() {
        return range;
      }

      @Override
      public PsiElement resolve() {
        return null;
      }

      @Override
      public boolean isSoft() {
        return !caseSensitive;
      }
    };
  }
}
