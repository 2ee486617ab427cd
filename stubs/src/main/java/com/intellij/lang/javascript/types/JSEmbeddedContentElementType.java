// Stand-in for the JavaScript language core: the element type of script code embedded in another file.
package com.intellij.lang.javascript.types;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public class JSEmbeddedContentElementType extends IElementType {
  public JSEmbeddedContentElementType(Language language, String debugName) {
    super(debugName, language);
  }
}
