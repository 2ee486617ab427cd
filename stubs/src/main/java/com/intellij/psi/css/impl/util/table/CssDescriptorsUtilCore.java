// Stand-in for the CSS plug-in: the descriptor provider of an element's context; there is one, for plain CSS.
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;

public final class CssDescriptorsUtilCore {
  private static final CssElementDescriptorProvider PROVIDER = new CssElementDescriptorProvider();

  private CssDescriptorsUtilCore() {
  }

  public static CssElementDescriptorProvider findDescriptorProvider(PsiElement context) {
    return PROVIDER;
  }
}
