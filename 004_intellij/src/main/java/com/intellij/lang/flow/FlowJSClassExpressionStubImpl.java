/*
 * Stub for a Flow class written as an expression. It reuses everything from the Flow class stub,
 * including its stored data and stream format, and changes only which PSI is built.
 */
package com.intellij.lang.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassExpressionImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClassExpression;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class FlowJSClassExpressionStubImpl extends FlowJSClassStubImpl {
  /**
   * The class is typed as FlowJSClass, while the element type is an ES6Class one, matching the
   * parent constructor.
   */
  public FlowJSClassExpressionStubImpl(FlowJSClass aClass, StubElement parent, JSElementType<ES6Class> type) {
    super(aClass, parent, type);
  }

  public FlowJSClassExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, JSElementType<ES6Class> type) throws IOException {
    super(dataStream, parentStub, type);
  }

  @Override
  public FlowJSClassExpression createPsi() {
    // Overrides the parent so that expression stubs produce a class-expression element with the
    // FLOW_JS_CLASS_EXPRESSION type instead of a plain Flow class.
    return new FlowJSClassExpressionImpl(this, FlowJSElementTypesImpl.FLOW_JS_CLASS_EXPRESSION);
  }
}
