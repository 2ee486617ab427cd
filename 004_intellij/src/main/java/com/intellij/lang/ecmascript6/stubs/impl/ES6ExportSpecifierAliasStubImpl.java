/*
 * Stub for an export specifier alias that adds no data of its own: storage and serialization come
 * from JSQualifiedObjectStubBase. One constructor builds it from PSI with no extra flags, the
 * other restores it from a stream, and createPsi wraps the stub in ES6ExportSpecifierAliasImpl.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierAliasImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.stubs.impl.JSQualifiedObjectStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ES6ExportSpecifierAliasStubImpl extends JSQualifiedObjectStubBase<ES6ExportSpecifierAlias>
  implements ES6ExportSpecifierAliasStub {

  public ES6ExportSpecifierAliasStubImpl(final ES6ExportSpecifierAlias psiElement, final StubElement parent) {
    // The element type constant is cast to JSElementType to fit the base constructor, and 0 passes
    // no flag bits.
    super(psiElement, parent, (JSElementType)JSElementTypesImpl.EXPORT_SPECIFIER_ALIAS, 0);
  }

  public ES6ExportSpecifierAliasStubImpl(final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    super(dataStream, parentStub, JSElementTypes.EXPORT_SPECIFIER_ALIAS);
  }

  @Override
  public ES6ExportSpecifierAlias createPsi() {
    return new ES6ExportSpecifierAliasImpl(this);
  }
}
