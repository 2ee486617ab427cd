// Stand-in for the JavaScript language core: the PSI of TypeScriptSingleType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocSingleTypeStubImpl;
import com.intellij.psi.tree.IElementType;

public class JSDocSingleTypeImpl extends JSStubElementImpl<JSDocSingleTypeStubImpl> implements TypeScriptSingleType {
  public JSDocSingleTypeImpl(JSDocSingleTypeStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws here; the plugin's class reads this from the tree.
   */
  @Override
  public String getQualifiedTypeName() {
    throw new UnsupportedOperationException("TypeScriptSingleType.getQualifiedTypeName needs the syntax tree");
  }
}
