/*
 * Stub for an import specifier alias that adds no fields or flags of its own. Storage and
 * serialization come from JSQualifiedObjectStubBase; this class supplies only the element type and
 * the PSI factory.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportSpecifierAliasImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierAliasStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.stubs.impl.JSQualifiedObjectStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ES6ImportSpecifierAliasStubImpl extends JSQualifiedObjectStubBase<ES6ImportSpecifierAlias> implements ES6ImportSpecifierAliasStub {
  public ES6ImportSpecifierAliasStubImpl(ES6ImportSpecifierAlias psiElement, StubElement parent) {
    // The flags argument is 0 because the alias stores no extra flag bits.
    super(psiElement, parent, (JSElementType)JSElementTypesImpl.IMPORT_SPECIFIER_ALIAS, 0);
  }

  public ES6ImportSpecifierAliasStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.IMPORT_SPECIFIER_ALIAS);
  }

  @Override
  public ES6ImportSpecifierAlias createPsi() {
    return new ES6ImportSpecifierAliasImpl(this);
  }
}
