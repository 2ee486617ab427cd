// Stand-in for the JavaScript language core: the PSI of TypeScriptTupleType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.jsdoc.JSDocTupleTypeStubImpl;
import com.intellij.psi.tree.IElementType;

public class JSDocTupleTypeImpl extends JSStubElementImpl<JSDocTupleTypeStubImpl> implements TypeScriptTupleType {
  public JSDocTupleTypeImpl(JSDocTupleTypeStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws here; the plugin's class reads this from the tree.
   */
  @Override
  public int getOptionalStart() {
    throw new UnsupportedOperationException("TypeScriptTupleType.getOptionalStart needs the syntax tree");
  }
}
