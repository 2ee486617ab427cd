/*
 * Collects a documented thing's type and a description built up from pieces, and converts markdown
 * descriptions to HTML. The conversion cuts out fenced code blocks first, then turns each
 * remaining stretch into paragraphs with inline code, bold and link markup; the parameter and
 * named-thing builders extend this class with their own fields.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a doc comment says of one thing: its type and its description.
 */
public class JSDocBuilderSimpleInfo {
  /**
   * Group 1 is the block body without the opening fence's info string; the lazy match ends at the
   * first closing fence, and (?s) lets it span lines.
   */
  private static final Pattern FENCED_CODE = Pattern.compile("(?s)```[^\\n]*\\n(.*?)\\n?```");
  private static final Pattern INLINE_CODE = Pattern.compile("`([^`\\n]+)`");
  private static final Pattern BOLD = Pattern.compile("\\*\\*([^*\\n]+)\\*\\*");
  /**
   * Group 1 is the link text, group 2 the target, which may contain no whitespace or ')'.
   */
  private static final Pattern LINK = Pattern.compile("\\[([^\\]\\n]+)]\\(([^)\\s]+)\\)");

  public @Nullable JSType type;
  public boolean hasFiredEvents;
  private @Nullable StringBuilder myDescription;

  public void setJSType(@Nullable JSType type) {
    this.type = type;
  }

  public void appendDescription(@Nullable String description) {
    // Blank or null pieces are dropped, so hasDescription stays false until real text arrives;
    // later pieces join with a newline, e.g. "a" then "b" gives "a\nb".
    if (StringUtil.isEmptyOrSpaces(description)) return;
    if (myDescription == null) {
      myDescription = new StringBuilder();
    }
    else {
      myDescription.append("\n");
    }
    myDescription.append(description);
  }

  public boolean hasDescription() {
    return myDescription != null;
  }

  public @Nullable String getDescription() {
    return myDescription == null ? null : myDescription.toString();
  }

  /**
   * Markdown text as HTML: fenced blocks become {@code <pre><code>}, inline code, bold and links their tags, and blank lines
   * separate paragraphs. Other text (HTML written in the comment too) stays as it is.
   */
  public static @NotNull String convertMarkdownToHtml(@NotNull String markdown, @NotNull Project project) {
    StringBuilder result = new StringBuilder();
    Matcher fence = FENCED_CODE.matcher(markdown);
    int start = 0;
    while (fence.find()) {
      // Text before each fence goes through paragraph conversion, while the code inside is only
      // escaped, so markdown markers in it stay literal.
      result.append(convertParagraphs(markdown.substring(start, fence.start())));
      result.append("<pre><code>").append(StringUtil.escapeXmlEntities(fence.group(1))).append("</code></pre>");
      start = fence.end();
    }
    result.append(convertParagraphs(markdown.substring(start)));
    return result.toString().trim();
  }

  private static @NotNull String convertParagraphs(@NotNull String text) {
    // Paragraphs split at lines holding only whitespace, and each one after the first is preceded
    // by <p>, e.g. "a\n\nb **c**" gives "a<p>b <b>c</b>".
    String[] paragraphs = text.strip().split("\\n\\s*\\n");
    StringBuilder result = new StringBuilder();
    for (String paragraph : paragraphs) {
      if (paragraph.isBlank()) continue;
      if (!result.isEmpty()) result.append("<p>");
      String html = INLINE_CODE.matcher(paragraph.strip())
        .replaceAll(m -> "<code>" + Matcher.quoteReplacement(StringUtil.escapeXmlEntities(m.group(1))) + "</code>");
      html = BOLD.matcher(html).replaceAll("<b>$1</b>");
      html = LINK.matcher(html).replaceAll("<a href=\"$2\">$1</a>");
      result.append(html);
    }
    return result.toString();
  }
}
