// Stand-in for the JavaScript language core: a member of a TypeScript object type or interface.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypeMember extends com.intellij.lang.javascript.psi.JSPsiNamedElementBase {
}
