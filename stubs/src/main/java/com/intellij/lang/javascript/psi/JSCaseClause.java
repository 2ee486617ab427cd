// Stand-in for the JavaScript language core: a case or default clause of a switch.
package com.intellij.lang.javascript.psi;

public interface JSCaseClause extends JSElement {
}
