// Stand-in for the host platform: a document holding its text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

public class DocumentImpl implements Document {
  private final CharSequence myText;

  public DocumentImpl(CharSequence text) { myText = text; }

  @Override
  public CharSequence getCharsSequence() { return myText; }
}
