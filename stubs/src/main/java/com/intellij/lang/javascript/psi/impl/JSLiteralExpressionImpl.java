// Stand-in for the JavaScript language core: the PSI of JSLiteralExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub;

public class JSLiteralExpressionImpl extends JSStubElementImpl<JSLiteralExpressionStub> implements JSLiteralExpression {
  public JSLiteralExpressionImpl(JSLiteralExpressionStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public String getSignificantValue() {
    return getStub().getSignificantValue();
  }

  /** Whether the literal is a quoted string. */
  public static boolean isQuotedLiteral(ASTNode literal) {
    String text = literal.getText();
    return text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'' || text.charAt(0) == '`')
           && text.charAt(text.length() - 1) == text.charAt(0);
  }
}
