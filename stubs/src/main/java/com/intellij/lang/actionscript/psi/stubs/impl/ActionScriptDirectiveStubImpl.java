// Stand-in for the ActionScript plug-in: the stub of a namespace declaration, a use-namespace or an
// include directive, which keeps the name the directive declares, uses or includes.
package com.intellij.lang.actionscript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public final class ActionScriptDirectiveStubImpl extends JSStubBase<JSElement> {
  private final String myName;

  public ActionScriptDirectiveStubImpl(JSElement psi, StubElement parent, IElementType elementType) {
    super(psi, parent, elementType);
    myName = psi instanceof JSPsiNamedElementBase named ? named.getName() : null;
  }

  public ActionScriptDirectiveStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    myName = dataStream.readNameString();
  }

  public String getName() {
    return myName;
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }

  @Override
  public JSElement createPsi() {
    return new JSStubElementImpl<>(this, getElementType());
  }
}
