// Stand-in for the JavaScript language core: a field, such as a member of a TypeScript enum.
package com.intellij.lang.javascript.psi;

public interface JSField extends JSVariable, JSFieldVariable {
}
