// Stand-in for the JavaScript language core: the description text of a JSDoc comment or tag.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.psi.PsiElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface JSDocDescription extends PsiElement {
  /** The text's lines without the comment's leading asterisks. */
  private static String withoutAsterisks(String text) {
    return text.replaceAll("(?m)^[ \\t]*\\*(?!/) ?", "");
  }

  /** The white space before the description's first text. */
  default String getLeadingWhitespace() {
    String text = withoutAsterisks(getText());
    int i = 0;
    while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
    return text.substring(0, i);
  }

  /** The plain text, without the leading white space and the trailing one. */
  default String getDescriptionText() {
    return withoutAsterisks(getText()).strip();
  }

  /**
   * The text as [processor] renders it: inline tags and `<pre>` blocks through their own transforms, the text between
   * them (all of a description without children) through transformText, the whole through postProcessDescription.
   */
  default String getDescriptionText(JSDocDescriptionProcessor processor) {
    StringBuilder result = new StringBuilder();
    if (getFirstChild() == null) result.append(processor.transformText(withoutAsterisks(getText())));
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSDocInlineTag tag) {
        result.append(processor.transformInlineTag(tag));
      }
      else if (child.getNode() != null && child.getNode().getElementType() == JSDocTokenTypes.DOC_PRE) {
        Matcher matcher = Pattern.compile("(?s)(<pre[^>]*>)(.*?)(</pre>)?").matcher(withoutAsterisks(child.getText()).strip());
        String lineStart = result.substring(result.lastIndexOf("\n") + 1);
        String indentation = lineStart.isBlank() ? lineStart : "";
        result.append(matcher.matches()
                      ? processor.transformPreContent(matcher.group(1), matcher.group(2), indentation)
                      : processor.transformText(child.getText()));
      }
      else {
        result.append(processor.transformText(withoutAsterisks(child.getText())));
      }
    }
    return processor.postProcessDescription(result.toString().strip());
  }
}
