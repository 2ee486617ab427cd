/*
 * Stub for an import specifier that adds a specifier-kind flag to the parent's is-default flag,
 * both stored in one int. Indexing reads the PSI, and records the imported name in
 * ES6ImportDeclarationPartIndex only when the specifier has no alias, its name is non-empty and
 * its declaration passes isDeclarationAcceptable.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportSpecifierImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.EnumStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6ImportSpecifierStubImpl extends ES6ImportExportSpecifierStubImpl<ES6ImportSpecifier> implements ES6ImportSpecifierStub {
  private static final EnumStructureElement<ES6ImportExportSpecifier.ImportExportSpecifierKind> IMPORT_KIND_FLAG = new EnumStructureElement<>(ES6ImportExportSpecifier.ImportExportSpecifierKind.class);
  /**
   * Extends the parent layout, so IS_DEFAULT keeps its position and the kind follows it. Returning
   * this layout from getFlagsStructure lets both isDefault and getSpecifierKind decode correctly.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(ES6ImportExportSpecifierStubImpl.FLAGS_STRUCTURE, IMPORT_KIND_FLAG);

  public ES6ImportSpecifierStubImpl(ES6ImportSpecifier psi, StubElement parent) {
    // The kind flag is written here; the parent adds IS_DEFAULT to it.
    super(psi, parent, JSElementTypes.IMPORT_SPECIFIER, writeFlag(0, FLAGS_STRUCTURE, IMPORT_KIND_FLAG, psi.getSpecifierKind()));
  }

  public ES6ImportSpecifierStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.IMPORT_SPECIFIER);
  }

  @Override
  public ES6ImportSpecifier createPsi() {
    return new ES6ImportSpecifierImpl(this);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);

    // The checks below use the PSI element rather than stub fields.
    ES6ImportSpecifier importSpecifierPsi = getPsi();
    // Specifiers with an alias add nothing to this index.
    if (importSpecifierPsi.getAlias() != null) {
      return;
    }

    String importedNameText = importSpecifierPsi.getName();
    // Null or empty names are skipped, so no empty key is ever recorded.
    if (StringUtil.isEmpty(importedNameText)) {
      return;
    }

    ES6ImportDeclaration importDeclarationPsi = importSpecifierPsi.getDeclaration();
    if (!ES6ImportDeclarationPartIndex.isDeclarationAcceptable(importDeclarationPsi)) {
      return;
    }

    // Uses the same index key as imported bindings, so both kinds of name share one index.
    sink.occurrence(ES6ImportDeclarationPartIndex.KEY, importedNameText);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @NotNull
  @Override
  public ES6ImportExportSpecifier.ImportExportSpecifierKind getSpecifierKind() {
    // Decoded using the combined layout from getFlagsStructure.
    return readFlag(IMPORT_KIND_FLAG);
  }
}
