// Stand-in for the host platform: the splitter of text, taking each run of letters as a word.
package com.intellij.spellchecker.inspections;

public class TextSplitter extends BaseSplitter {
  private static final TextSplitter INSTANCE = new TextSplitter();

  public static TextSplitter getInstance() {
    return INSTANCE;
  }
}
