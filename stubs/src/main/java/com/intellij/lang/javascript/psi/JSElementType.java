// Stand-in for the JavaScript language core: the element type of a JavaScript PSI element.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSElementType<T extends JSElement> extends IElementType {
  public JSElementType(String debugName) {
    this(debugName, JavascriptLanguage.INSTANCE);
  }

  public JSElementType(String debugName, Language language) {
    super(debugName, language);
  }

  /** Whether a named element of this type goes to the symbol indexes. */
  public boolean shouldIndexSymbol(T psi) {
    return true;
  }
}
