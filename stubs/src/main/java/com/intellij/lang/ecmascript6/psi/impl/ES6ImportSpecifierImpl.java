// Stand-in for the JavaScript language core: the PSI of ES6ImportSpecifier, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportSpecifierStub;
import com.intellij.psi.PsiElement;

public class ES6ImportSpecifierImpl extends ES6ImportExportSpecifierImpl<ES6ImportSpecifierStub> implements ES6ImportSpecifier {
  public ES6ImportSpecifierImpl(ES6ImportSpecifierStub stub) {
    super(stub);
  }

  @Override
  public ES6ImportSpecifierAlias getAlias() {
    return ES6StubPsiUtil.childOfType(getStub(), ES6ImportSpecifierAlias.class);
  }

  @Override
  public ES6ImportDeclaration getDeclaration() {
    return ES6StubPsiUtil.parentOfType(getStub(), ES6ImportDeclaration.class);
  }

  @Override
  public ImportExportSpecifierKind getSpecifierKind() {
    return getStub().getSpecifierKind();
  }

  @Override
  public PsiElement resolve() {
    throw new UnsupportedOperationException("ES6ImportSpecifier.resolve needs the syntax tree");
  }
}
