/*
 * Stub for a JavaScript object literal that adds no data of its own beyond what JSStubBase stores.
 * The public constructors fix the element type to OBJECT_LITERAL_EXPRESSION. The protected ones
 * take the type as a parameter, so subclasses can reuse the class under another type. createPsi
 * wraps the stub in a JSObjectLiteralExpressionImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSObjectLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSObjectLiteralExpressionStubImpl extends JSStubBase<JSObjectLiteralExpression> implements JSObjectLiteralExpressionStub {
  public JSObjectLiteralExpressionStubImpl(JSObjectLiteralExpression clazz, StubElement parent) {
    this(clazz, parent, JSElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  /**
   * This class is not final, and subclasses that need a different element type come through here.
   */
  protected JSObjectLiteralExpressionStubImpl(@NotNull JSObjectLiteralExpression psi,
                                              @Nullable StubElement parent,
                                              @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public JSObjectLiteralExpressionStubImpl(StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // This routes through the protected stream constructor, so this class and its subclasses share
    // a single read path.
    this(dataStream, parentStub, JSElementTypes.OBJECT_LITERAL_EXPRESSION);

  }

  protected JSObjectLiteralExpressionStubImpl(@NotNull StubInputStream dataStream,
                                              @Nullable StubElement parentStub,
                                              @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  public JSObjectLiteralExpression createPsi() {
    return new JSObjectLiteralExpressionImpl(this);
  }
}
