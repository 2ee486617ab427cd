/*
 * Stub for an import declaration holding the imported module text and the declaration's prefix
 * kind. The kind is packed into the base stub's int flags through FLAGS_STRUCTURE, written when
 * the stub is built from PSI and decoded by getImportKind. The module text is serialized after the
 * base data and read back in the same order. Indexing unquotes the module text and records it as a
 * used remote module. If the declaration has no child stubs, the text also goes into the
 * side-effect import index.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportDeclarationImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportDeclarationStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.EnumStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.stubs.ES6SideEffectImportIndexKt;
import com.intellij.lang.javascript.psi.stubs.JSUsedRemoteModulesIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6ImportDeclarationStubImpl extends JSStubBase<ES6ImportDeclaration> implements ES6ImportDeclarationStub {
  /**
   * The enum kind is the only element of this flags layout, so it occupies the flag bits the
   * layout assigns to it.
   */
  private static final EnumStructureElement<ES6ImportExportDeclaration.ImportExportPrefixKind> IMPORT_KIND_FLAG = new EnumStructureElement<>(ES6ImportExportDeclaration.ImportExportPrefixKind.class);
  /**
   * Returned by getFlagsStructure, so readFlag decodes with the same layout that writeFlag used in
   * the constructor.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IMPORT_KIND_FLAG);

  @Nullable
  private final String myImportModuleText;

  public ES6ImportDeclarationStubImpl(ES6ImportDeclaration psi, StubElement parent) {
    // writeFlag starts from 0, so the flags passed to the base hold only the prefix kind.
    super(psi, parent, JSElementTypes.IMPORT_DECLARATION, writeFlag(0, FLAGS_STRUCTURE, IMPORT_KIND_FLAG, psi.getImportExportPrefixKind()));

    myImportModuleText = psi.getImportModuleText();
  }

  public ES6ImportDeclarationStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.IMPORT_DECLARATION);

    // Read after the base data, in the order serialize writes it.
    myImportModuleText = dataStream.readNameString();
  }

  @Nullable
  @Override
  public String getImportModuleText() {
    return myImportModuleText;
  }

  @Override
  public ES6ImportDeclaration createPsi() {
    return new ES6ImportDeclarationImpl(this);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @NotNull
  @Override
  public ES6ImportExportDeclaration.ImportExportPrefixKind getImportKind() {
    // Decoded from the stored flags, using the layout that getFlagsStructure returns.
    return readFlag(IMPORT_KIND_FLAG);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);

    String importModuleText = getImportModuleText();
    if (importModuleText != null) {
      // For example, "\"lodash\"" becomes lodash, so both index keys carry the bare module name.
      importModuleText = StringUtil.unquoteString(importModuleText);
      JSUsedRemoteModulesIndex.index(sink, importModuleText);
      // Only declarations that bind nothing (no child stubs) are recorded here, whatever their prefix kind.
      if (getChildrenStubs().isEmpty()) {
        sink.occurrence(ES6SideEffectImportIndexKt.sideEffectImportIndexKey, importModuleText);
      }
    }
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Written after the base data, the order the reading constructor expects.
    dataStream.writeName(myImportModuleText);
  }
}
