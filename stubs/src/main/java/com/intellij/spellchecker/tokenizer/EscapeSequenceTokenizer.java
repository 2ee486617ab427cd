// Stand-in for the host platform: a tokenizer of text with escapes, whose words are read in the unescaped text.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

public abstract class EscapeSequenceTokenizer<T extends PsiElement> extends Tokenizer<T> {
  /**
   * Hands [consumer] each word of [unescapedText] as the range of [element]'s text it was written in: [offsets] maps each
   * unescaped character (and the end) to its place in the escaped text, which starts at [startOffset] in the element.
   */
  public static void processTextWithOffsets(PsiElement element, TokenConsumer consumer, StringBuilder unescapedText, int[] offsets,
                                            int startOffset) {
    String text = element.getText();
    PlainTextSplitter.getInstance().split(unescapedText.toString(), TextRange.allOf(unescapedText.toString()), word -> {
      TextRange range = new TextRange(startOffset + offsets[word.getStartOffset()], startOffset + offsets[word.getEndOffset()]);
      consumer.consumeToken(element, text, false, 0, range, PlainTextSplitter.getInstance());
    });
  }
}
