/*
 * Stub for a shorthand property in an object destructuring pattern that records one rest flag on
 * top of the flags of JSNamedObjectStubBase. The constructor that works from PSI sets the flag
 * from isRest, the stream constructor relies on the base class to restore the flags, and createPsi
 * passes the element type explicitly to the PSI implementation.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.impl.JSDestructuringShorthandedPropertyImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSDestructuringShorthandedPropertyStubImpl extends JSNamedObjectStubBase<JSDestructuringShorthandedProperty>
  implements JSDestructuringShorthandedPropertyStub {
  private static final BooleanStructureElement IS_REST_FLAG = new BooleanStructureElement();

  /**
   * Appends the rest flag to the inherited structure, and getFlagsStructure returns the result so
   * that readFlag can find the flag.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSNamedObjectStubBase.FLAGS_STRUCTURE, IS_REST_FLAG);

  public JSDestructuringShorthandedPropertyStubImpl(final JSDestructuringShorthandedProperty psiElement, final StubElement parent) {
    // Starts the flags from 0 and sets only the rest bit here; the remaining bits are left to the
    // base class.
    super(psiElement,
          parent,
          JSElementTypesImpl.DESTRUCTURING_SHORTHANDED_PROPERTY,
          writeFlag(0, FLAGS_STRUCTURE, IS_REST_FLAG, psiElement.isRest()));
  }

  public JSDestructuringShorthandedPropertyStubImpl(final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    super(dataStream, parentStub, JSElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public JSDestructuringShorthandedProperty createPsi() {
    // The element type is passed explicitly because this PSI constructor takes the type along with
    // the stub.
    return new JSDestructuringShorthandedPropertyImpl(this, JSElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
  }

  @Override
  public boolean isRest() {
    // Reads the flag that was set from psiElement.isRest() when the stub was built.
    return readFlag(IS_REST_FLAG);
  }
}
