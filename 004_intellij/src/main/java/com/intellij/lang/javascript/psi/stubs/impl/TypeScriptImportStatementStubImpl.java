/*
 * Stores a TypeScript import statement in the stub tree and feeds its name into the stub indexes.
 * The building constructor packs the statement's type-import status into the flags int, using a
 * flag layout that extends the base class's. isTypeImport reads that status back through the same
 * structure. index adds export indices for the import's name on top of the base indexing.
 * Qualified names are always indexed, while the global qualified-name index is limited to stubs
 * from the global namespace.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImportStatementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptImportStatementStubImpl extends JSQualifiedObjectStubBase<TypeScriptImportStatement> implements
                                                                                                                  TypeScriptImportStatementStub {

  private static final BooleanStructureElement IS_TYPE_IMPORT = new BooleanStructureElement();
  /**
   * Extends the base class's flag layout rather than replacing it, so IS_TYPE_IMPORT sits
   * alongside the base flags. getFlagsStructure returns this instance so readFlag decodes with the
   * same layout that writeFlag used.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, IS_TYPE_IMPORT);

  public TypeScriptImportStatementStubImpl(final TypeScriptImportStatement clazz, final StubElement parent) {
    // writeFlag starting from 0 yields an int whose IS_TYPE_IMPORT element is set only when
    // clazz.isTypeImport() is true; the result is handed to the base constructor as the stub's
    // flags.
    super(clazz, parent, TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT, writeFlag(0, FLAGS_STRUCTURE, IS_TYPE_IMPORT, clazz.isTypeImport()));
  }

  public TypeScriptImportStatementStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT);
  }

  @Override
  public TypeScriptImportStatement createPsi() {
    return new TypeScriptImportStatementImpl(this);
  }

  @Override
  public void index(final @NotNull IndexSink sink) {
    super.index(sink);

    final String name = getName();
    // An import whose getName() is null still gets the base indexing from super.index but no
    // export index entries.
    if (name != null) {
      processExportIndices(sink, name);
    }
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return true;
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  @Override
  public boolean isTypeImport() {
    return readFlag(IS_TYPE_IMPORT);
  }
}
