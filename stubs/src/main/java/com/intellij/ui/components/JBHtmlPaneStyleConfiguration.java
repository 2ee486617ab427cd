// Stand-in for the host platform: the spacing of an HTML pane's paragraphs.
package com.intellij.ui.components;

public final class JBHtmlPaneStyleConfiguration {
  final int spaceBeforeParagraph;
  final int spaceAfterParagraph;

  private JBHtmlPaneStyleConfiguration(int before, int after) {
    spaceBeforeParagraph = before;
    spaceAfterParagraph = after;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int myBefore;
    private int myAfter;

    public Builder spaceBeforeParagraph(int value) {
      myBefore = value;
      return this;
    }

    public Builder spaceAfterParagraph(int value) {
      myAfter = value;
      return this;
    }

    public JBHtmlPaneStyleConfiguration build() {
      return new JBHtmlPaneStyleConfiguration(myBefore, myAfter);
    }
  }
}
