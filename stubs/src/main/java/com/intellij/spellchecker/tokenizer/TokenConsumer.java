// Stand-in for the host platform: takes the texts of elements that the spell checker reads, with the splitter of each.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

public abstract class TokenConsumer {
  /** [rangeToCheck] of [text], which starts at [offset] in [element]; with [useRename], a typo may be fixed by renaming. */
  public abstract void consumeToken(PsiElement element, String text, boolean useRename, int offset, TextRange rangeToCheck,
                                    Splitter splitter);

  public void consumeToken(PsiElement element, Splitter splitter) {
    consumeToken(element, false, splitter);
  }

  /** The whole text of [element]. */
  public void consumeToken(PsiElement element, boolean useRename, Splitter splitter) {
    String text = element.getText();
    consumeToken(element, text, useRename, 0, TextRange.allOf(text), splitter);
  }
}
