// Stand-in for the JavaScript language core: the PSI of an ES6 extends list, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSReferenceListImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;

public class ES6ReferenceListImpl extends JSReferenceListImpl implements ES6ReferenceList {
  public ES6ReferenceListImpl(JSReferenceListStub<?> stub) {
    super(stub);
  }

  /** The construct signatures of [type] as an extends clause at [place] resolves them; there is no type evaluation here, so none, without error. */
  public static ClassExpressionResolve resolveConstructorSignatures(com.intellij.lang.javascript.psi.JSType type, com.intellij.psi.PsiElement place,
                                                                    java.util.List<?> unused1, java.util.List<?> unused2) {
    return new ClassExpressionResolve(java.util.List.of(), false);
  }

  /** The construct signatures that a class expression resolved to, and whether resolving failed. */
  public static final class ClassExpressionResolve {
    public final java.util.List<com.intellij.lang.javascript.psi.JSFunctionType> constructorFunctions;
    private final boolean myHasError;

    public ClassExpressionResolve(java.util.List<com.intellij.lang.javascript.psi.JSFunctionType> constructorFunctions, boolean hasError) {
      this.constructorFunctions = constructorFunctions;
      myHasError = hasError;
    }

    public boolean hasError() {
      return myHasError;
    }
  }
}
