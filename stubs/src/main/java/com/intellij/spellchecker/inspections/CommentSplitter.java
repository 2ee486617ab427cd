// Stand-in for the host platform: the splitter of comment, taking each run of letters as a word.
package com.intellij.spellchecker.inspections;

public class CommentSplitter extends BaseSplitter {
  private static final CommentSplitter INSTANCE = new CommentSplitter();

  public static CommentSplitter getInstance() {
    return INSTANCE;
  }
}
