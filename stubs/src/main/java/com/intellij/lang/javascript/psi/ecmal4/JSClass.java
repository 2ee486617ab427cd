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
}
