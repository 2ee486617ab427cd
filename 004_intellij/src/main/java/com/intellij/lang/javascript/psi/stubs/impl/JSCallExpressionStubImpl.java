/*
 * Stub for a JavaScript call expression that records five booleans about the call in the int
 * flags. They say whether it is a require, define, elvis or import-phase call, and whether its
 * method expression is in the stub tree. The constructor computes the flags once from PSI, and the
 * getters read them back through FLAGS_STRUCTURE. The stream constructor reads no extra fields, so
 * all of this stub's own state travels in the base flags.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.impl.JSCallExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSCallExpressionStubImpl extends JSPossiblyStoredStubImpl<JSCallExpression> implements JSCallExpressionStub {
  private static final BooleanStructureElement IS_REQUIRE_CALL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_DEFINE_CALL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement KEEPS_METHOD_EXPRESSION_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_ELVIS_CALL_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_IMPORT_PHASE_CALL_FLAG = new BooleanStructureElement();

  /**
   * Extends the parent's structure with five more elements, so flags defined by
   * JSPossiblyStoredStubImpl stay in the layout next to these.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSPossiblyStoredStubImpl.FLAGS_STRUCTURE,
                                                                           new FlagsStructureElement[]{
                                                                             IS_REQUIRE_CALL_FLAG,
                                                                             IS_DEFINE_CALL_FLAG,
                                                                             KEEPS_METHOD_EXPRESSION_FLAG,
                                                                             IS_ELVIS_CALL_FLAG,
                                                                             IS_IMPORT_PHASE_CALL_FLAG});

  public JSCallExpressionStubImpl(final JSCallExpression element, final StubElement parent) {
    // Each flag is written into a fresh 0, and the five results are ORed together. For example, a
    // require call that is not a define, elvis or import-phase call sets only
    // IS_REQUIRE_CALL_FLAG, plus KEEPS_METHOD_EXPRESSION_FLAG if its method expression is in the
    // stub tree.
    super(element,
          parent,
          JSElementTypes.CALL_EXPRESSION,
          writeFlag(0, FLAGS_STRUCTURE, IS_REQUIRE_CALL_FLAG, element.isRequireCall()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_DEFINE_CALL_FLAG, element.isDefineCall()) |
          writeFlag(0, FLAGS_STRUCTURE, KEEPS_METHOD_EXPRESSION_FLAG,
                    JSStubIndexingUtils.isInStubTree(element.getMethodExpression())) |
          writeFlag(0, FLAGS_STRUCTURE, IS_ELVIS_CALL_FLAG, element.isElvis()) |
          writeFlag(0, FLAGS_STRUCTURE, IS_IMPORT_PHASE_CALL_FLAG, element.isImportPhaseCall()));
  }

  public JSCallExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Nothing is read beyond what the base constructor consumes, since this stub's own state lives
    // in the flags.
    super(dataStream, parentStub, JSElementTypes.CALL_EXPRESSION);
  }

  @Override
  public JSCallExpression createPsi() {
    return new JSCallExpressionImpl(this);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public boolean isRequireCall() {
    return readFlag(IS_REQUIRE_CALL_FLAG);
  }

  @Override
  public boolean isDefineCall() {
    return readFlag(IS_DEFINE_CALL_FLAG);
  }

  public boolean isImportPhaseCall() {
    return readFlag(IS_IMPORT_PHASE_CALL_FLAG);
  }

  public boolean isElvisCall() {
    return readFlag(IS_ELVIS_CALL_FLAG);
  }

  public boolean keepsMethodExpression() {
    return readFlag(KEEPS_METHOD_EXPRESSION_FLAG);
  }
}
