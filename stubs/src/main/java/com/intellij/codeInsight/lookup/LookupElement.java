// Stand-in for the host platform: an item of the completion list.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement extends com.intellij.openapi.util.UserDataHolderBase {
  public abstract String getLookupString();

  /** The program element that the item stands for, if any. */
  public com.intellij.psi.PsiElement getPsiElement() {
    return null;
  }

  /** Changes the document after the item's text is put in; a plain item changes nothing more. */
  public void handleInsert(com.intellij.codeInsight.completion.InsertionContext context) {
  }
}
