// Stand-in for the JavaScript language core: what a declared element may be.
package com.intellij.lang.javascript.psi;

public interface JSElementBase extends JSElement {
  enum ClassOrInterface { NONE, CLASS, INTERFACE }
}
