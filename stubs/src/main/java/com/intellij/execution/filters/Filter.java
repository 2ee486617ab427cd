// Stand-in for the host platform: turns parts of a console line into links.
package com.intellij.execution.filters;

import java.util.List;

public interface Filter {
  Result applyFilter(String line, int entireLength);

  class ResultItem {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myInfo;
    private final com.intellij.openapi.editor.markup.TextAttributes myAttributes;
    private final com.intellij.openapi.editor.markup.TextAttributes myFollowedAttributes;

    public ResultItem(int start, int end, HyperlinkInfo info) {
      this(start, end, info, null, null);
    }

    public ResultItem(int start, int end, HyperlinkInfo info,
                      com.intellij.openapi.editor.markup.TextAttributes attributes,
                      com.intellij.openapi.editor.markup.TextAttributes followedAttributes) {
      myStart = start;
      myEnd = end;
      myInfo = info;
      myAttributes = attributes;
      myFollowedAttributes = followedAttributes;
    }

    public com.intellij.openapi.editor.markup.TextAttributes getHighlightAttributes() { return myAttributes; }

    public com.intellij.openapi.editor.markup.TextAttributes getFollowedHyperlinkAttributes() { return myFollowedAttributes; }

    public int getHighlightStartOffset() { return myStart; }

    public int getHighlightEndOffset() { return myEnd; }

    public HyperlinkInfo getHyperlinkInfo() { return myInfo; }
  }

  /**
   * Unlike the platform's Result, which extends ResultItem, this one does not, so it can't be
   * passed where an item is expected.
   */
  class Result {
    private final List<ResultItem> myItems;

    public Result(List<ResultItem> items) { myItems = items; }

    public Result(int start, int end, HyperlinkInfo info) { this(List.of(new ResultItem(start, end, info))); }

    public List<ResultItem> getResultItems() { return myItems; }
  }
}
