/*
 * Stub for Flow class declarations, built on the ES6 class stub, so Flow classes share its stored
 * data and stream format. It is not final: the class-expression stub extends it and replaces
 * createPsi.
 */
package com.intellij.lang.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl;
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.lang.javascript.psi.stubs.FlowJSClassStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public class FlowJSClassStubImpl extends ES6ClassStubImpl implements FlowJSClassStub {
  /**
   * Captures a live Flow class under an ES6Class element type; all stored data comes from the ES6
   * class stub.
   */
  public FlowJSClassStubImpl(FlowJSClass aClass, StubElement parent, JSElementType<ES6Class> type) {
    super(aClass, parent, type);
  }

  public FlowJSClassStubImpl(StubInputStream dataStream, StubElement parentStub, JSElementType<ES6Class> type) throws IOException {
    super(dataStream, parentStub, type);
  }

  @Override
  public FlowJSClass createPsi() {
    // The element type is fixed to FLOW_JS_CLASS here; the type passed to the constructors is not
    // consulted when building PSI.
    return new FlowJSClassImpl(this, FlowJSElementTypesImpl.FLOW_JS_CLASS);
  }
}
