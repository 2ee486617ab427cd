// Stand-in for the JavaScript language core: a statement that may name a label, `break` or `continue`.
package com.intellij.lang.javascript.psi;

public interface JSStatementWithLabelReference extends JSStatement {
}
