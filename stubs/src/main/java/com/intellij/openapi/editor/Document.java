// Stand-in for the host platform: the text of a file open in the editor.
package com.intellij.openapi.editor;

public interface Document extends com.intellij.openapi.util.UserDataHolder {
  CharSequence getCharsSequence();

  default String getText() {
    return getCharsSequence().toString();
  }

  default int getTextLength() {
    return getCharsSequence().length();
  }

  /** Listens to changes of the text; a document here tells no listener of its changes, so it never calls [listener]. */
  default void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener) {
  }

  /** The text as it is now, not changed by later edits. */
  default CharSequence getImmutableCharSequence() {
    return getCharsSequence().toString();
  }

  /** Counts the changes of the text; a document that can't be changed stays at 0. */
  default long getModificationStamp() {
    return 0;
  }

  /**
   * Editing throws here, whereas a platform document changes its text inside a write action.
   */
  default void insertString(int offset, CharSequence s) {
    throw new UnsupportedOperationException("This document can't be changed");
  }

  default void deleteString(int startOffset, int endOffset) {
    throw new UnsupportedOperationException("This document can't be changed");
  }

  /** Replaces the whole text. */
  default void setText(CharSequence text) {
    replaceString(0, getTextLength(), text);
  }

  default void replaceString(int startOffset, int endOffset, CharSequence s) {
    deleteString(startOffset, endOffset);
    insertString(startOffset, s);
  }

  /** The number of lines: one more than the line breaks. */
  default int getLineCount() {
    CharSequence text = getCharsSequence();
    int count = 1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count;
  }

  /** The line (from 0) that holds [offset]: the line breaks before it. */
  default int getLineNumber(int offset) {
    CharSequence text = getCharsSequence();
    int line = 0;
    for (int i = 0; i < offset && i < text.length(); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return line;
  }

  /** The offset at which line [line] (from 0) starts; past the last line, the text's end. */
  default int getLineStartOffset(int line) {
    CharSequence text = getCharsSequence();
    int offset = 0;
    for (int i = 0; i < line; i++) {
      while (offset < text.length() && text.charAt(offset) != '\n') offset++;
      // A line past the last gives the text's end here, where the platform throws
      // IndexOutOfBoundsException.
      if (offset == text.length()) return offset;
      offset++;
    }
    return offset;
  }

  /** The offset at which line [line] (from 0) ends, before its line break. */
  default int getLineEndOffset(int line) {
    CharSequence text = getCharsSequence();
    int offset = getLineStartOffset(line);
    while (offset < text.length() && text.charAt(offset) != '\n') offset++;
    return offset;
  }

  /** A marker of the text from [startOffset] to [endOffset]. */
  default RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return createRangeMarker(new com.intellij.openapi.util.TextRange(startOffset, endOffset));
  }

  /** A marker of [range]; the text here does not move under it. */
  default RangeMarker createRangeMarker(com.intellij.openapi.util.TextRange range) {
    return new RangeMarker() {
      @Override
      public int getStartOffset() {
        return range.getStartOffset();
      }

      @Override
      public int getEndOffset() {
        return range.getEndOffset();
      }

      @Override
      public Document getDocument() {
        return Document.this;
      }
    };
  }

  /** The text within [range]. */
  default String getText(com.intellij.openapi.util.TextRange range) {
    return range.substring(getText());
  }
}
