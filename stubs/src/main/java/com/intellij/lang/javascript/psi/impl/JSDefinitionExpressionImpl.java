// Stand-in for the JavaScript language core: the PSI of JSDefinitionExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.stubs.JSDefinitionExpressionStub;

public class JSDefinitionExpressionImpl extends JSQualifiedStubElementImpl<JSDefinitionExpressionStub> implements JSDefinitionExpression {
  public JSDefinitionExpressionImpl(JSDefinitionExpressionStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public boolean isDeclaration() {
    // Throws in this stub, unlike the JavaScript core, which tells from the syntax tree whether
    // this is a declaration.
    throw new UnsupportedOperationException("JSDefinitionExpression.isDeclaration needs the syntax tree");
  }

  @Override
  public boolean isUnderCondition() {
    throw new UnsupportedOperationException("JSDefinitionExpression.isUnderCondition needs the syntax tree");
  }

  /** The namespace that the definition puts its name in: `a.b` for `a.b.c`, and `a` for `a.prototype.c`. */
  public com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    com.intellij.lang.javascript.psi.JSQualifiedName qualifier = qualifier();
    return qualifier != null && "prototype".equals(qualifier.getName()) ? qualifier.getParent() : qualifier;
  }

  /** Instances for a definition on a prototype, else the namespace itself. */
  public com.intellij.lang.javascript.psi.types.JSContext getJSContext() {
    com.intellij.lang.javascript.psi.JSQualifiedName qualifier = qualifier();
    return qualifier != null && "prototype".equals(qualifier.getName()) ? com.intellij.lang.javascript.psi.types.JSContext.INSTANCE
                                                                        : com.intellij.lang.javascript.psi.types.JSContext.STATIC;
  }

  private com.intellij.lang.javascript.psi.JSQualifiedName qualifier() {
    String name = getQualifiedName();
    return name == null ? null : com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(name).getParent();
  }

  /** The defined expression: the first expression child. */
  public static ASTNode getExpressionNode(ASTNode definition) {
    return JSExpressionNodes.expression(definition, 0);
  }
}
