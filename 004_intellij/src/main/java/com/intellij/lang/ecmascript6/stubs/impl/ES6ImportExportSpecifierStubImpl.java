/*
 * Abstract base for import and export specifier stubs, storing the referenced name and an
 * is-default flag. Subclasses pass their own flag bits into the PSI constructor, and this class
 * adds IS_DEFAULT to them. Each subclass must build its flags layout on top of FLAGS_STRUCTURE and
 * return it from getFlagsStructure, so that every flag decodes from the one shared int. The name
 * is serialized after the base data and read back in the same order.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportExportSpecifierStub;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ES6ImportExportSpecifierStubImpl<T extends ES6ImportExportSpecifier> extends JSStubBase<T> implements ES6ImportExportSpecifierStub<T> {
  /**
   * Protected so subclass layouts can include this element and keep its position.
   */
  protected static final BooleanStructureElement IS_DEFAULT = new BooleanStructureElement();
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_DEFAULT);

  @Nullable
  private final String myReferencedName;

  public ES6ImportExportSpecifierStubImpl(T psi, StubElement parent, IElementType elementType, int flags) {
    // The incoming flags already hold the subclass bits, and IS_DEFAULT is added to them, so
    // neither overwrites the other as long as both use one combined layout.
    super(psi, parent, elementType, writeFlag(flags, FLAGS_STRUCTURE, IS_DEFAULT, psi.isDefault()));

    myReferencedName = psi.getReferenceName();
  }

  public ES6ImportExportSpecifierStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);

    // Read after the base data, in the order serialize writes it.
    myReferencedName = dataStream.readNameString();
  }

  @NotNull
  @Override
  public String getReferencedName() {
    // A stored null becomes "", so callers never get null.
    return StringUtil.notNullize(myReferencedName);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myReferencedName);
  }

  @Override
  public boolean isDefault() {
    // Decodes with getFlagsStructure, which a subclass may override with a wider layout.
    return readFlag(IS_DEFAULT);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
