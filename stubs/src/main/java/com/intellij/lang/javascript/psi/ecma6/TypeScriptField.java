// Stand-in for the JavaScript language core: a field of a TypeScript class.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSField;

public interface TypeScriptField extends JSField {
}
