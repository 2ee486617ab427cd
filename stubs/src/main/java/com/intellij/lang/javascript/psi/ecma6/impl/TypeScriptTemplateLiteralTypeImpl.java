// Stand-in for the JavaScript language core: the PSI of TypeScriptTemplateLiteralType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.psi.tree.IElementType;
import java.util.List;

public class TypeScriptTemplateLiteralTypeImpl extends JSStubElementImpl<TypeScriptTemplateLiteralTypeStub> implements TypeScriptTemplateLiteralType {
  public TypeScriptTemplateLiteralTypeImpl(TypeScriptTemplateLiteralTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws; the IntelliJ class returns a list.
   */
  @Override
  public List<String> getTexts() {
    throw new UnsupportedOperationException("TypeScriptTemplateLiteralType.getTexts needs the syntax tree");
  }
}
