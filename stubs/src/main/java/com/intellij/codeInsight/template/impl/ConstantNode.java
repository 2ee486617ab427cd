// Stand-in for the host platform: a template variable that starts with a fixed text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

public class ConstantNode extends Expression {
  private final String myValue;

  public ConstantNode(String value) {
    myValue = value;
  }

  @Override
  public String calculateResult() {
    return myValue;
  }
}
