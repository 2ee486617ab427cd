// Stand-in for the host platform: what the preview of a fix shows.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();

  /** A preview that is a text to show as it is. */
  public static final class Html extends IntentionPreviewInfo {
    private final String myContent;

    public Html(String content) {
      myContent = content;
    }

    public String getContent() {
      return myContent;
    }
  }
}
