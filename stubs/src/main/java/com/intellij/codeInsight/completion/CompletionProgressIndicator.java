// Stand-in for the host platform: a completion that runs with a popup; there is no popup here to show early.
package com.intellij.codeInsight.completion;

public class CompletionProgressIndicator extends com.intellij.openapi.util.UserDataHolderBase implements CompletionProcessEx {
  public void showLookupAsSoonAsPossible() {
  }
}
