// Stand-in for the host platform: which elements of a language the spell checker reads, and how; there is no spell checker here, so an element gives no words.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public class SpellcheckingStrategy {
  public static final Tokenizer<PsiElement> EMPTY_TOKENIZER = new Tokenizer<>() {
  };

  /** Reads an element's whole text as plain text. */
  public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<>() {
    @Override
    public void tokenize(PsiElement element, TokenConsumer consumer) {
      consumer.consumeToken(element, com.intellij.spellchecker.inspections.PlainTextSplitter.getInstance());
    }
  };

  public Tokenizer getTokenizer(PsiElement element) {
    // Empty here; the platform tokenizes comments and names.
    return EMPTY_TOKENIZER;
  }

  public boolean isMyContext(PsiElement element) {
    return true;
  }
}
