// Stand-in for the host platform: what the preview of a fix shows.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();
  public static final IntentionPreviewInfo DIFF = new IntentionPreviewInfo();
}
