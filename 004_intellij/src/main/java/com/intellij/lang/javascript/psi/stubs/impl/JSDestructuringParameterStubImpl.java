/*
 * Stub for a destructuring function parameter that adds optional and rest flags on top of the
 * initializer flag from JSDestructuringElementStubImpl. The constructor that works from PSI passes
 * these flags up as childFlags, and the accessors read them back through this class's extended
 * structure.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringParameterImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSDestructuringParameterStubImpl extends JSDestructuringElementStubImpl<JSDestructuringParameter>
  implements JSDestructuringParameterStub<JSDestructuringParameter> {

  private static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_REST_FLAG = new BooleanStructureElement();

  /**
   * Chains onto the parent structure so that readFlag knows where both the inherited flags and
   * these two are.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSDestructuringElementStubImpl.FLAGS_STRUCTURE,
                       IS_OPTIONAL_FLAG, IS_REST_FLAG);

  public JSDestructuringParameterStubImpl(final JSDestructuringParameter psi, final StubElement parent) {
    // Each writeFlag starts from 0 and sets a single flag, and the OR combines them: for an
    // optional, non-rest parameter only the optional bit is set. The parent constructor then adds
    // the initializer flag.
    super(psi,
          parent,
          (JSElementType<?>)JSElementTypesImpl.DESTRUCTURING_PARAMETER,
          writeFlag(0, FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, psi.isOptional()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_REST_FLAG, psi.isRest())
    );
  }

  public JSDestructuringParameterStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Uses the same element type as the constructor that works from PSI, cast to match the
    // parent's parameter type.
    super(dataStream, parentStub, (JSElementType<?>)JSElementTypesImpl.DESTRUCTURING_PARAMETER);
  }

  @Override
  public JSDestructuringParameter createPsi() {
    return new JSDestructuringParameterImpl(this);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL_FLAG);
  }

  public boolean isRest() {
    return readFlag(IS_REST_FLAG);
  }
}
