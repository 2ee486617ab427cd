// Stand-in for the JavaScript language core: collects the text of a type as its parts write it.
package com.intellij.lang.javascript.psi;

public class JSTypeTextBuilder {
  private final StringBuilder myText = new StringBuilder();

  public JSTypeTextBuilder append(String text) {
    myText.append(text);
    return this;
  }

  @Override
  public String toString() {
    return myText.toString();
  }
}
