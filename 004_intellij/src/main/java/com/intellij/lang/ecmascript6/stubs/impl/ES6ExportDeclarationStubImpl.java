/*
 * Stub for an export declaration that stores only whether the export is an export-all, as a single
 * flag bit. Both constructors fix the element type to EXPORT_DECLARATION. No serialize override is
 * needed, since the flag travels with the base stub data.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDeclarationImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6ExportDeclarationStubImpl extends JSStubBase<ES6ExportDeclaration> implements ES6ExportDeclarationStub{
  private static final BooleanStructureElement IS_EXPORT_ALL = new BooleanStructureElement(); 

  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_EXPORT_ALL);

  public ES6ExportDeclarationStubImpl(final ES6ExportDeclaration declaration, final StubElement parentStub){
    // The flag is computed once from the PSI; isExportAll later reads this bit instead of
    // consulting the PSI.
    super(declaration, parentStub, JSElementTypes.EXPORT_DECLARATION, writeFlag(0, FLAGS_STRUCTURE, IS_EXPORT_ALL, declaration.isExportAll()));
  }

  public ES6ExportDeclarationStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException{
    // Nothing beyond the base data is read, because the only state is the flag bit the base
    // restores.
    super(dataStream, parentStub, JSElementTypes.EXPORT_DECLARATION);
  }

  @Override
  public ES6ExportDeclaration createPsi(){
    return new ES6ExportDeclarationImpl(this);
  }

  @Override
  public boolean isExportAll(){
    return readFlag(IS_EXPORT_ALL);
  }


  @Override
  protected @NotNull FlagsStructure getFlagsStructure()
  {
    // Single-element layout so that readFlag finds the export-all bit.
    return FLAGS_STRUCTURE;
  }
}
