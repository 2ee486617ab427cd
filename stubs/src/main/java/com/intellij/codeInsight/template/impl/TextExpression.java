// Stand-in for the host platform: a template variable that starts with a given text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

public class TextExpression extends Expression {
  private final String myText;

  public TextExpression(String text) {
    myText = text;
  }

  @Override
  public String calculateResult() {
    return myText;
  }
}
