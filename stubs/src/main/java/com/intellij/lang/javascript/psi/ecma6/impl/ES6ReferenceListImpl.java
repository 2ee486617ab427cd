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

  /** The construct signatures of the extends clause [member]; there is no type evaluation here, so none, without error. */
  public static ClassExpressionResolve resolveReferenceListMember(com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember member) {
    return resolveConstructorSignatures(null, member, java.util.List.of(), java.util.List.of());
  }

  /** Whether [constructor] is that of a mixin: its one parameter is a rest parameter, `new (...args: any[]) => T`. */
  public static boolean isMixinConstructor(com.intellij.lang.javascript.psi.JSFunctionType constructor) {
    java.util.List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters = constructor.getParameters();
    return parameters.size() == 1 && parameters.get(0).isRest();
  }

  /** The types that [constructor] returns: the members of a union return type, else the return type; none without one. */
  public static java.util.List<com.intellij.lang.javascript.psi.JSType> getExpandedReturnTypes(com.intellij.lang.javascript.psi.JSFunctionType constructor) {
    com.intellij.lang.javascript.psi.JSType returnType = constructor.getReturnType();
    if (returnType instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) return union.getTypes();
    return returnType == null ? java.util.List.of() : java.util.List.of(returnType);
  }

  /** The construct signatures that a class expression resolved to, and whether resolving failed. */
  public static final class ClassExpressionResolve {
    public final java.util.List<com.intellij.lang.javascript.psi.JSFunctionType> constructorFunctions;
    /** The type of the constructor that the clause names, if it was found. */
    public com.intellij.lang.javascript.psi.JSType constructorType;
    /** How resolving the clause failed. */
    public com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList.Errors constructorError = com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList.Errors.NO_ERROR;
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
