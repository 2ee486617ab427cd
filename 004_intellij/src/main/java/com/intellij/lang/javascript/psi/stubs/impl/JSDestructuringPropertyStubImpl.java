/*
 * Stub for a property inside an object destructuring pattern that adds a rest flag to the flags of
 * JSNamedObjectStubBase. The flag is set from PSI when the stub is built, and it is read back
 * through this class's extended structure after the stub is loaded from a stream.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSDestructuringPropertyStubImpl extends JSNamedObjectStubBase<JSDestructuringProperty>
  implements JSDestructuringPropertyStub {
  private static final BooleanStructureElement IS_REST_FLAG = new BooleanStructureElement();

  /**
   * Extends the named-object structure by one flag; getFlagsStructure returns it so that readFlag
   * can locate IS_REST_FLAG.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSNamedObjectStubBase.FLAGS_STRUCTURE, IS_REST_FLAG);

  public JSDestructuringPropertyStubImpl(final JSDestructuringProperty psi, final StubElement parent) {
    // Passes an int in which only the rest flag may be set; the other bits are left to the base
    // class.
    super(psi, parent, JSElementTypesImpl.DESTRUCTURING_PROPERTY, writeFlag(0, FLAGS_STRUCTURE, IS_REST_FLAG, psi.isRest()));
  }

  public JSDestructuringPropertyStubImpl(final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    super(dataStream, parentStub, JSElementTypes.DESTRUCTURING_PROPERTY);
  }

  @Override
  public JSDestructuringProperty createPsi() {
    return new JSDestructuringPropertyImpl(this);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  /**
   * True when the PSI property was a rest element at the time the stub was built.
   */
  public boolean isRest() {
    return readFlag(IS_REST_FLAG);
  }
}
