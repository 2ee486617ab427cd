// Stand-in for the JavaScript language core: the PSI of JSXmlAttributeImpl, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.tree.IElementType;

public class JSXmlAttributeImpl extends JSStubElementImpl<XmlAttributeStub<?>> implements JSImplicitElementProvider {
  public JSXmlAttributeImpl(XmlAttributeStub<?> stub, IElementType elementType) {
    super(stub, elementType);
  }

  /** The attribute name: the text of its first name token in the syntax tree. */
  public String getName() {
    com.intellij.lang.ASTNode name = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.XML_NAME);
    return name == null ? null : name.getText();
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    // Throws in this stub, where the real attribute returns its indexing data.
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }
}
