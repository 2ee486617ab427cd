/*
 * Generic stub base for destructuring elements that adds one flag, whether the PSI has its own
 * initializer, on top of the flags from JSGistDataOwnerStub. Subclasses pass their own bits in
 * childFlags, extend FLAGS_STRUCTURE with further flags and override getFlagsStructure to return
 * their extended structure.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringElementImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JSDestructuringElementStubImpl<PsiT extends JSDestructuringElement>
  extends JSGistDataOwnerStub<PsiT> implements JSDestructuringElementStub<PsiT> {
  private static final BooleanStructureElement HAS_OWN_INITIALIZER_FLAG = new BooleanStructureElement();

  /**
   * Protected so that subclasses can chain their own flags structures onto it.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSGistDataOwnerStub.FLAGS_STRUCTURE, HAS_OWN_INITIALIZER_FLAG);

  public JSDestructuringElementStubImpl(PsiT psi,
                                        StubElement parent,
                                        JSElementType<?> elementType,
                                        int childFlags) {
    // writeFlag sets the initializer flag within childFlags, so the bits a subclass has already
    // set are kept.
    super(psi,
          parent,
          elementType,
          writeFlag(childFlags, FLAGS_STRUCTURE, HAS_OWN_INITIALIZER_FLAG, psi.hasOwnInitializer()));
  }

  public JSDestructuringElementStubImpl(StubInputStream dataStream,
                                        StubElement parentStub,
                                        JSElementType<?> elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * Builds a plain destructuring element with the DESTRUCTURING_ELEMENT type whatever elementType
   * the stub was created with; subclasses that use another PSI class override this method.
   */
  @Override
  public PsiT createPsi() {
    //noinspection unchecked
    return (PsiT)new JSDestructuringElementImpl(this, JSElementTypes.DESTRUCTURING_ELEMENT);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public boolean hasOwnInitializer() {
    return readFlag(HAS_OWN_INITIALIZER_FLAG);
  }
}
