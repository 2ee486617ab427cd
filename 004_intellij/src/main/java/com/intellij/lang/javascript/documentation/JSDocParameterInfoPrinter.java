/*
 * Renders one parameter's documentation from its doc entry: a definition line, the description,
 * then a self-contained sections table listing the fields of an options object. The type comes
 * from the doc and falls back to the parameter's own type, and the definition is built here rather
 * than asked of the quick-navigate builder.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * Writes the quick documentation of one parameter from its function's doc: its definition, its description and the
 * fields documented for it.
 */
public class JSDocParameterInfoPrinter {
  private final @NotNull JSParameter myParameter;
  private final @NotNull JSDocParameterInfoBuilder myInfo;

  public JSDocParameterInfoPrinter(@NotNull JSParameter parameter, @NotNull JSDocParameterInfoBuilder info) {
    myParameter = parameter;
    myInfo = info;
  }

  public @NotNull JSParameter getParameter() {
    return myParameter;
  }

  public @NotNull JSDocParameterInfoBuilder getInfo() {
    return myInfo;
  }

  public void appendDoc(@Nullable String name,
                        @NotNull JSDocMethodInfoBuilder methodInfo,
                        @NotNull StringBuilder result,
                        @NotNull JSDocumentationProvider provider,
                        @Nullable PsiElement place) {
    // The doc's type wins over the one known for the parameter; with neither, no ": type" part is
    // written.
    JSType type = myInfo.type != null ? myInfo.type : myParameter.getJSType();
    // A null name prints as an empty name, so the block still carries the optional mark and the
    // type.
    result.append("<div class='definition'><pre>").append(StringUtil.escapeXmlEntities(StringUtil.notNullize(name)));
    if (myInfo.optional) result.append("?");
    if (type != null) result.append(": ").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(type, myParameter, false));
    // The doc's default value is preferred over the initial value, e.g. default "1" and initial
    // "0" show " = 1".
    String defaultValue = myInfo.defaultValue != null ? myInfo.defaultValue : myInfo.initialValue;
    if (defaultValue != null) result.append(" = ").append(StringUtil.escapeXmlEntities(defaultValue));
    result.append("</pre></div>");

    String description = myInfo.getDescription();
    // The description is inserted without escaping, so any HTML it already holds stays markup.
    if (description != null) result.append("<div class='content'>").append(description.strip()).append("</div>");

    if (myInfo.optionsMap != null && !myInfo.optionsMap.isEmpty()) {
      StringBuilder properties = new StringBuilder();
      for (Map.Entry<String, JSDocParameterInfoBuilder> option : myInfo.optionsMap.entrySet()) {
        if (!properties.isEmpty()) properties.append("<br>");
        JSDocParameterInfoBuilder info = option.getValue();
        properties.append("<code>").append(StringUtil.escapeXmlEntities(option.getKey())).append("</code>");
        if (info.type != null) {
          properties.append(": <code>").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(info.type, myParameter, false)).append("</code>");
        }
        String optionDescription = info.getDescription();
        if (optionDescription != null) properties.append(" &ndash; ").append(optionDescription.strip());
      }
      // The table is opened and closed here because this method writes no other sections table.
      result.append(JSDocSimpleInfoPrinter.SECTIONS_START);
      JSDocSimpleInfoPrinter.appendSection(result, "Properties:", properties.toString());
      result.append(JSDocSimpleInfoPrinter.SECTIONS_END);
    }
  }
}
