// Stand-in for the host platform: a document holding its text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

public class DocumentImpl implements Document {
  private CharSequence myText;

  private boolean myReadOnly;

  public DocumentImpl(CharSequence text) { myText = text; }

  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) { this(text); }

  public void setReadOnly(boolean readOnly) { myReadOnly = readOnly; }


  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> myUserData = new java.util.concurrent.ConcurrentHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(com.intellij.openapi.util.Key<T> key) { return (T)myUserData.get(key); }

  @Override
  public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }

  @Override
  public CharSequence getCharsSequence() { return myText; }

  @Override
  public void insertString(int offset, CharSequence s) {
    if (myReadOnly) throw new IllegalStateException("The document is read-only");
    myText = new StringBuilder(myText).insert(offset, s).toString();
  }
}
