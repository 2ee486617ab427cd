// Stand-in for the JavaScript language core: the PSI of TypeScriptObjectType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptObjectType extends JSTypeDeclaration {
  /** The members between the braces: the children that are type members. */
  default TypeScriptTypeMember[] getTypeMembers() {
    java.util.List<TypeScriptTypeMember> members = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof TypeScriptTypeMember member) members.add(member);
    }
    return members.toArray(new TypeScriptTypeMember[0]);
  }
}
