// Stand-in for the JavaScript language core: the base of JavaScript stubs. It keeps the stub's int
// flags, which subclasses lay out with a FlagsStructure, and writes them first.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;

public abstract class JSStubBase<T extends JSElement> extends StubBase<T> implements JSStubElement<T> {
  private static final FlagsStructure NO_FLAGS = new FlagsStructure();
  private final int myFlags;

  protected JSStubBase(T psi, StubElement parent, IElementType elementType, int flags) {
    super(parent, elementType);
    myPsi = psi;
    myFlags = flags;
  }

  protected JSStubBase(T psi, StubElement parent, IElementType elementType) {
    this(psi, parent, elementType, 0);
  }

  protected JSStubBase(StubElement parent, IElementType elementType, int flags) {
    super(parent, elementType);
    myFlags = flags;
  }

  protected JSStubBase(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(parentStub, elementType);
    myFlags = DataInputOutputUtil.readINT(dataStream);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    DataInputOutputUtil.writeINT(dataStream, myFlags);
  }

  @Override
  public void index(IndexSink sink) {
  }

  /** The PSI this stub was built from, else the PSI made from the stub. */
  @Override
  public T getPsi() {
    T psi = myPsi;
    if (psi == null) myPsi = psi = createPsi();
    return psi;
  }

  public int getFlags() {
    return myFlags;
  }

  protected FlagsStructure getFlagsStructure() {
    return NO_FLAGS;
  }

  protected static <V> int writeFlag(int flags, FlagsStructure structure, FlagsStructureElement<V> element, V value) {
    return structure.write(flags, element, value);
  }

  protected <V> V readFlag(FlagsStructureElement<V> element) {
    return getFlagsStructure().read(element, myFlags);
  }
}
