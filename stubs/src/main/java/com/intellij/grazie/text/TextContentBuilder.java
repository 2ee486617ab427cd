// Stand-in for the grammar-checker plug-in: builds the text of an element from its leaves, leaving out the excluded and unknown
// parts, with each line's indent and trailing characters removed as asked.
package com.intellij.grazie.text;

import com.intellij.psi.PsiElement;

import java.util.function.Predicate;

public final class TextContentBuilder {
  /** Takes every leaf's text. */
  public static final TextContentBuilder FromPsi = new TextContentBuilder(e -> false, e -> false, "", "");

  private final Predicate<PsiElement> myExcluded;
  private final Predicate<PsiElement> myUnknown;
  private final String myIndentChars;
  private final String mySuffixChars;

  private TextContentBuilder(Predicate<PsiElement> excluded, Predicate<PsiElement> unknown, String indentChars, String suffixChars) {
    myExcluded = excluded;
    myUnknown = unknown;
    myIndentChars = indentChars;
    mySuffixChars = suffixChars;
  }

  public TextContentBuilder excluding(Predicate<PsiElement> excluded) {
    return new TextContentBuilder(myExcluded.or(excluded), myUnknown, myIndentChars, mySuffixChars);
  }

  /** Parts whose text is not known as natural language; they are left out. */
  public TextContentBuilder withUnknown(Predicate<PsiElement> unknown) {
    return new TextContentBuilder(myExcluded, myUnknown.or(unknown), myIndentChars, mySuffixChars);
  }

  /** Removes [chars] at the start of each line. */
  public TextContentBuilder removingIndents(String chars) {
    return new TextContentBuilder(myExcluded, myUnknown, chars, mySuffixChars);
  }

  /** Removes [chars] at the end of each line. */
  public TextContentBuilder removingLineSuffixes(String chars) {
    return new TextContentBuilder(myExcluded, myUnknown, myIndentChars, chars);
  }

  /** The text of [root] in [domain]; null when nothing of it is left. */
  public TextContent build(PsiElement root, TextContent.TextDomain domain) {
    StringBuilder text = new StringBuilder();
    append(root, text);
    StringBuilder result = new StringBuilder();
    for (String line : text.toString().split("\n", -1)) {
      int start = 0;
      int end = line.length();
      while (start < end && myIndentChars.indexOf(line.charAt(start)) >= 0) start++;
      while (end > start && mySuffixChars.indexOf(line.charAt(end - 1)) >= 0) end--;
      if (!result.isEmpty()) result.append('\n');
      result.append(line, start, end);
    }
    return result.toString().isBlank() ? null : new TextContentImpl(domain, result.toString());
  }

  private void append(PsiElement element, StringBuilder text) {
    if (myExcluded.test(element) || myUnknown.test(element)) return;
    PsiElement[] children = element.getChildren();
    if (children.length == 0) {
      text.append(element.getText());
      return;
    }
    for (PsiElement child : children) {
      append(child, text);
    }
  }
}
