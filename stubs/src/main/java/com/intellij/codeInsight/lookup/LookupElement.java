// Stand-in for the host platform: an item of the completion list.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement extends com.intellij.openapi.util.UserDataHolderBase {
  public abstract String getLookupString();

  /** What the item stands for: the item itself, unless it says otherwise. */
  public Object getObject() {
    return this;
  }

  /** The program element that the item stands for, if any. */
  public com.intellij.psi.PsiElement getPsiElement() {
    // Null here, unlike the platform, which returns a PsiElement object.
    return null;
  }

  /** Changes the document after the item's text is put in; a plain item changes nothing more. */
  public void handleInsert(com.intellij.codeInsight.completion.InsertionContext context) {
  }

  /** Shows the lookup string as the item's text. */
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  /** This item, when it is of [aClass]. */
  public <T> T as(Class<T> aClass) {
    return aClass.isInstance(this) ? aClass.cast(this) : null;
  }
}
