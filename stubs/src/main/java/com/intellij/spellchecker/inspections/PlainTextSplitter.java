// Stand-in for the host platform: the splitter of plain text, taking each run of letters as a word.
package com.intellij.spellchecker.inspections;

public class PlainTextSplitter extends BaseSplitter {
  private static final PlainTextSplitter INSTANCE = new PlainTextSplitter();

  public static PlainTextSplitter getInstance() {
    return INSTANCE;
  }
}
