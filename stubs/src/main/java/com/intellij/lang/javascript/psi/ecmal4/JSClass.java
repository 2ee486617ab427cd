// Stand-in for the JavaScript language core: a class or interface.
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSClass extends JSQualifiedNamedElement, JSAttributeListOwner {
  /** Whether the class is an interface; a TypeScript interface is. */
  default boolean isInterface() {
    return this instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
  }

  JSReferenceList getExtendsList();

  JSReferenceList getImplementsList();

  /** The members named [name]; the fields of a field statement count one by one. */
  default java.util.List<com.intellij.lang.javascript.psi.JSElement> findMembersByName(String name) {
    java.util.List<com.intellij.lang.javascript.psi.JSElement> result = new java.util.ArrayList<>();
    for (com.intellij.lang.javascript.psi.JSElement member : getMembers()) {
      com.intellij.lang.javascript.psi.JSElement[] named = member instanceof com.intellij.lang.javascript.psi.JSVarStatement statement
                                                           ? statement.getVariables() : new com.intellij.lang.javascript.psi.JSElement[]{member};
      for (com.intellij.lang.javascript.psi.JSElement e : named) {
        if (e instanceof com.intellij.psi.PsiNamedElement n && name.equals(n.getName())) result.add(e);
      }
    }
    return result;
  }

  /** The constructor among the members, or null. */
  default com.intellij.lang.javascript.psi.JSFunction getConstructor() {
    for (com.intellij.lang.javascript.psi.JSElement member : getMembers()) {
      if (member instanceof com.intellij.lang.javascript.psi.JSFunction function && function.isConstructor()) return function;
    }
    return null;
  }

  /** The declarations in the class body: its element children in the syntax tree. */
  default com.intellij.lang.javascript.psi.JSElement[] getMembers() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof com.intellij.lang.javascript.psi.JSElement && !(c instanceof JSAttributeList) && !(c instanceof JSReferenceList))
      .toArray(com.intellij.lang.javascript.psi.JSElement[]::new);
  }

  /** The first function member named [name], or null. */
  default com.intellij.lang.javascript.psi.JSFunction findFunctionByName(String name) {
    for (com.intellij.lang.javascript.psi.JSElement member : findMembersByName(name)) {
      if (member instanceof com.intellij.lang.javascript.psi.JSFunction function) return function;
    }
    return null;
  }

  /** The function member named [name] of [kind] (getter, setter, ...), or null. */
  default com.intellij.lang.javascript.psi.JSFunction findFunctionByNameAndKind(String name, com.intellij.lang.javascript.psi.JSFunction.FunctionKind kind) {
    for (com.intellij.lang.javascript.psi.JSElement member : findMembersByName(name)) {
      if (member instanceof com.intellij.lang.javascript.psi.JSFunction function && function.getKind() == kind) return function;
    }
    return null;
  }

  /** The first field member named [name], or null. */
  default com.intellij.lang.javascript.psi.JSField findFieldByName(String name) {
    for (com.intellij.lang.javascript.psi.JSElement member : findMembersByName(name)) {
      if (member instanceof com.intellij.lang.javascript.psi.JSField field) return field;
    }
    return null;
  }

  /** The classes named in the extends list, as their references resolve here. */
  default JSClass[] getSuperClasses() {
    if (getExtendsList() == null) return new JSClass[0];
    return java.util.Arrays.stream(getExtendsList().getExpressions())
      .map(e -> e instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.resolve() : null)
      .filter(JSClass.class::isInstance).toArray(JSClass[]::new);
  }

  /** The interfaces named in the implements list, as their references resolve here. */
  default JSClass[] getImplementedInterfaces() {
    if (getImplementsList() == null) return new JSClass[0];
    return java.util.Arrays.stream(getImplementsList().getExpressions())
      .map(e -> e instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.resolve() : null)
      .filter(JSClass.class::isInstance).toArray(JSClass[]::new);
  }

  /** The classes this one extends, then the interfaces it implements, as their references resolve here. */
  default JSClass[] getSupers() {
    return com.intellij.util.ArrayUtil.mergeArrays(getSuperClasses(), getImplementedInterfaces());
  }
}
