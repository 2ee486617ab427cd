// Stand-in for the host platform: a document holding its text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

/**
 * Replaces its whole text on each insert or delete, refuses edits while read-only and counts edits
 * in the stamp; unlike the host's document, it tells no listener of a change.
 */
public class DocumentImpl extends com.intellij.openapi.util.UserDataHolderBase implements Document {
  private CharSequence myText;

  private boolean myReadOnly;

  private long myModificationStamp;

  public DocumentImpl(CharSequence text) { myText = text; }

  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) { this(text); }

  public void setReadOnly(boolean readOnly) { myReadOnly = readOnly; }

  @Override
  public CharSequence getCharsSequence() { return myText; }

  @Override
  public long getModificationStamp() { return myModificationStamp; }

  @Override
  public void insertString(int offset, CharSequence s) {
    if (myReadOnly) throw new IllegalStateException("The document is read-only");
    myText = new StringBuilder(myText).insert(offset, s).toString();
    myModificationStamp++;
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    if (myReadOnly) throw new IllegalStateException("The document is read-only");
    myText = new StringBuilder(myText).delete(startOffset, endOffset).toString();
    myModificationStamp++;
  }
}
