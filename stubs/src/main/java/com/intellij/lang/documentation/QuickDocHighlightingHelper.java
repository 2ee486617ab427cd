// Stand-in for the host platform: writes code into documentation. There are no colour schemes here, so code is only
// escaped and put in the code tags.
package com.intellij.lang.documentation;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

public final class QuickDocHighlightingHelper {
  private QuickDocHighlightingHelper() {
  }

  /** [code] as a block of code of [language]. */
  public static String getStyledCodeBlock(Project project, Language language, CharSequence code) {
    return "<pre><code>" + StringUtil.escapeXmlEntities(code.toString()) + "</code></pre>";
  }

  /** Appends [code] as inline code of [language] to [builder]. */
  public static StringBuilder appendStyledInlineCode(StringBuilder builder, Project project, Language language, String code) {
    return builder.append("<code>").append(StringUtil.escapeXmlEntities(code)).append("</code>");
  }

  /** [text] styled as [attributesKey] says; no colour schemes here, so escaped. */
  public static String getStyledFragment(String text, com.intellij.openapi.editor.colors.TextAttributesKey attributesKey) {
    return StringUtil.escapeXmlEntities(text);
  }

  /** [code] of [language] as a styled fragment, without code tags; no colour schemes here, so escaped. */
  public static String getStyledCodeFragment(Project project, Language language, String code) {
    return StringUtil.escapeXmlEntities(code);
  }
}
