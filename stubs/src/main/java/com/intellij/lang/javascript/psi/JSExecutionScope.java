// Stand-in for the JavaScript language core: an element that code runs in, such as a function.
package com.intellij.lang.javascript.psi;

public interface JSExecutionScope extends JSElement {
}
