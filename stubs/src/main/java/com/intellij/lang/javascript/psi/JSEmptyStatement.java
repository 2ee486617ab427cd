// Stand-in for the JavaScript language core: a lone `;`.
package com.intellij.lang.javascript.psi;

public interface JSEmptyStatement extends JSStatement {
}
