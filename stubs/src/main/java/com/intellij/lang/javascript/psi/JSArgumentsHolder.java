// Stand-in for the JavaScript language core: an element that holds the arguments of a call, such as an argument list.
package com.intellij.lang.javascript.psi;

public interface JSArgumentsHolder extends JSElement {
  JSExpression[] getArguments();
}
