/*
 * Extends the simple printer for named things. The content gains each example after the
 * description. The sections table gains, after the Type row, rows for modifiers, the default
 * value, documented properties and see-also references, plus one row for each other tag.
 * appendNamedInfo formats a single named entry, and the function printer reuses it for its
 * parameter rows.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Writes the quick documentation of a named thing: besides the simple parts, its examples and the sections for its
 * modifiers, default value, properties, see-also references and the other tags.
 */
public class JSDocSymbolInfoPrinter<T extends JSDocSymbolInfoBuilder> extends JSDocSimpleInfoPrinter<T> {
  public JSDocSymbolInfoPrinter(@NotNull T info, @NotNull PsiElement element, @Nullable PsiElement contextElement, boolean withDefinition) {
    super(info, element, contextElement, withDefinition);
  }

  @Override
  protected void appendContent(@NotNull StringBuilder content) {
    super.appendContent(content);
    for (String example : myInfo.examples) {
      // Examples are appended with no separator and no escaping, so each one keeps its own markup.
      content.append(example);
    }
  }

  @Override
  protected void appendSections(@NotNull StringBuilder result, boolean hasDefinition) {
    super.appendSections(result, hasDefinition);
    if (myInfo.modifiers != null) appendSection(result, "Modifiers:", StringUtil.escapeXmlEntities(myInfo.modifiers));
    if (myInfo.defaultValue != null) {
      // The raw default value is preferred over the rendered one and is escaped, e.g. raw "'a'"
      // with content "a" shows <code>'a'</code>.
      appendSection(result, "Default:", "<code>" + StringUtil.escapeXmlEntities(myInfo.rawDefaultValue != null ? myInfo.rawDefaultValue : myInfo.defaultValue) + "</code>");
    }
    if (myInfo.myProperties != null && !myInfo.myProperties.isEmpty()) {
      StringBuilder properties = new StringBuilder();
      for (Map.Entry<JSQualifiedName, JSDocParameterInfoBuilder> entry : myInfo.myProperties.entrySet()) {
        if (!properties.isEmpty()) properties.append("<br>");
        // Properties are labelled with their full qualified name and listed in map order.
        appendNamedInfo(properties, entry.getKey().getQualifiedName(), entry.getValue());
      }
      appendSection(result, "Properties:", properties.toString());
    }
    if (!myInfo.seeAlsoTexts.isEmpty()) {
      StringBuilder seeAlso = new StringBuilder();
      for (String text : myInfo.seeAlsoTexts) {
        if (!seeAlso.isEmpty()) seeAlso.append(", ");
        // myProvider is null when no appendDoc or getRenderedDoc call has stored it; the plain
        // escaped text is used then and whenever the provider adds no link.
        if (myProvider == null || !myProvider.appendSeeAlsoLink(text, text, text, myElement, seeAlso)) {
          seeAlso.append(StringUtil.escapeXmlEntities(text));
        }
      }
      appendSection(result, "See also:", seeAlso.toString());
    }
    for (Map.Entry<String, List<String>> entry : myInfo.simpleTags.entrySet()) {
      // The tag key is the header and is written unescaped; a null content was stored as an empty
      // string, so a tag used twice gives two lines, one of which may be empty.
      appendSection(result, entry.getKey(), String.join("<br>", entry.getValue()));
    }
  }

  /** `name`: type – description, with the optional mark and the default value. */
  protected void appendNamedInfo(@NotNull StringBuilder result, @NotNull String name, @NotNull JSDocParameterInfoBuilder info) {
    result.append("<code>").append(StringUtil.escapeXmlEntities(name)).append("</code>");
    // The optional mark follows the name's code, e.g. <code>opts</code>?: followed by the
    // highlighted type.
    if (info.optional) result.append("?");
    if (info.type != null) {
      result.append(": <code>").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(info.type, myElement, false)).append("</code>");
    }
    // defaultValue wins over initialValue, the same choice the parameter printer makes.
    String defaultValue = info.defaultValue != null ? info.defaultValue : info.initialValue;
    if (defaultValue != null) result.append(" = <code>").append(StringUtil.escapeXmlEntities(defaultValue)).append("</code>");
    String description = info.getDescription();
    if (description != null) result.append(" &ndash; ").append(description.strip());
  }
}
