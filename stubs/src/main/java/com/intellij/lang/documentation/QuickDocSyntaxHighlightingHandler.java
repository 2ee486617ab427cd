// Stand-in for the host platform: a language's extra highlighting of the code fragments that quick documentation shows.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.List;

public interface QuickDocSyntaxHighlightingHandler {
  /** The ranges of [file], a parsed code fragment, to color beyond what its lexer colors. */
  List<QuickDocHighlightInfo> performSemanticHighlighting(PsiFile file);

  /** The fragment's HTML once highlighted, as the language wants it shown: as it is by default. */
  default String postProcessHtml(String html) {
    return html;
  }

  /** A range of the fragment and the color key it is shown with. */
  record QuickDocHighlightInfo(TextRange range, TextAttributesKey attributesKey) {
  }
}
