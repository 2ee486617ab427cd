// Stand-in for the JavaScript language core: changes to ES6 PSI. There is no parser here and the syntax trees can't be changed.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringObject;

public final class ES6ChangeUtil {
  private ES6ChangeUtil() {
  }

  /** Adds a property [name] to [destructuring], `{ a }` becoming `{ a, name }`; the syntax tree can't be changed here. */
  public static void addDestructuringProperty(JSDestructuringObject destructuring, String name) {
    throw new UnsupportedOperationException("The syntax tree can't be changed here to add " + name);
  }
}
