// Stand-in for the host platform: an intention action whose text may be set.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class BaseIntentionAction implements IntentionAction {
  private String myText = "";

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }
}
