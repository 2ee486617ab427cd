// Stand-in for the host platform: the text of a file open in the editor.
package com.intellij.openapi.editor;

public interface Document {
  CharSequence getCharsSequence();
}
