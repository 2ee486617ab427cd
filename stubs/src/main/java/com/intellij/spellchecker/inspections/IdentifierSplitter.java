// Stand-in for the host platform: the splitter of identifier, taking each run of letters as a word.
package com.intellij.spellchecker.inspections;

/**
 * fooBar stays one word here, unlike the platform's camel-case splitting.
 */
public class IdentifierSplitter extends BaseSplitter {
  private static final IdentifierSplitter INSTANCE = new IdentifierSplitter();

  public static IdentifierSplitter getInstance() {
    return INSTANCE;
  }
}
