// Stand-in for the JavaScript language core: the PSI of JSDocDecoratedType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocDecoratedTypeStub;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.psi.tree.IElementType;

public class JSDocDecoratedTypeImpl extends JSStubElementImpl<JSDocDecoratedTypeStub> implements JSDocDecoratedType {
  public JSDocDecoratedTypeImpl(JSDocDecoratedTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Both throw here; the plugin's class reads them from the tree.
   */
  @Override
  public JSDecoratedType.TypeDecoration getDecorator() {
    throw new UnsupportedOperationException("JSDocDecoratedType.getDecorator needs the syntax tree");
  }

  @Override
  public boolean isPostfix() {
    throw new UnsupportedOperationException("JSDocDecoratedType.isPostfix needs the syntax tree");
  }
}
