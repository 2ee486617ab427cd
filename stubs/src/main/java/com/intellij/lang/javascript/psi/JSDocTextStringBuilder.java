// Stand-in for the JavaScript language core: the text of a type as a JSDoc comment writes it.
package com.intellij.lang.javascript.psi;

public class JSDocTextStringBuilder extends JSTypeTextBuilder {
  public String getResult() {
    return toString();
  }
}
