/*
 * Stub for a Flow module declaration, reusing the TypeScript module stub for its stored data and
 * stream format. Both constructors pin the element type to FLOW_MODULE, and createPsi returns Flow
 * module PSI behind the TypeScript module interface.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSModuleImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptModuleStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class FlowJSModuleStubImpl extends TypeScriptModuleStubImpl {
  public FlowJSModuleStubImpl(TypeScriptModule module, StubElement parent) {
    // The element type is always FLOW_MODULE, cast to a raw JSElementType to fit the TypeScript
    // module stub constructor, so callers cannot pick another type.
    super(module, parent, (JSElementType) FlowJSElementTypesImpl.FLOW_MODULE);
  }

  public FlowJSModuleStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Uses the same fixed type as the PSI path, so both ways of building give a FLOW_MODULE stub.
    super(dataStream, parentStub, (JSElementType) FlowJSElementTypesImpl.FLOW_MODULE);
  }

  @Override
  public TypeScriptModule createPsi() {
    // Only the stub is passed to the Flow module PSI, which is returned as a TypeScriptModule.
    return new FlowJSModuleImpl(this);
  }
}
