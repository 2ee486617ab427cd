// Stand-in for the JavaScript language core: the namespace part of a qualified E4X or ECMAScript 4 name (`ns::name`).
package com.intellij.lang.javascript.psi.e4x;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSE4XNamespaceReference extends JSElement {
}
