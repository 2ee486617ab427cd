// Stand-in for the JavaScript language core: the PSI of a JSX tag, read from its syntax tree.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class JSXXmlLiteralExpressionImpl extends JSStubElementImpl<com.intellij.psi.stubs.StubElement<?>> implements JSXmlLiteralExpression {
  public JSXXmlLiteralExpressionImpl(ASTNode node) {
    super(node);
  }

  /** The tag name: the text of the first tag-name token, such as `Foo.Bar`; null for a fragment. */
  public String getName() {
    ASTNode name = getNode().findChildByType(JSTokenTypes.XML_TAG_NAME);
    return name == null ? null : name.getText();
  }
}
