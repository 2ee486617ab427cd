// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeArgumentList.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeArgumentList extends JSElement {
}
