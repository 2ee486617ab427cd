// Stand-in for the JavaScript language core: a static initialization block of a class.
package com.intellij.lang.javascript.psi;

public interface JSStaticBlock extends JSElement {
}
