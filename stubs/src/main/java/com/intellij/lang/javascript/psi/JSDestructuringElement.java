// Stand-in for the JavaScript language core: a destructuring declaration.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringElement extends JSElement {
  boolean hasOwnInitializer();
}
