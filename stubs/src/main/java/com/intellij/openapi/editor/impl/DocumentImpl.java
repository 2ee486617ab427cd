// Stand-in for the host platform: a document holding its text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

public class DocumentImpl implements Document {
  private final CharSequence myText;

  private boolean myReadOnly;

  public DocumentImpl(CharSequence text) { myText = text; }

  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) { this(text); }

  public void setReadOnly(boolean readOnly) { myReadOnly = readOnly; }


  @Override
  public CharSequence getCharsSequence() { return myText; }
}
