/*
 * Extends the named-thing printer for functions, putting its own rows ahead of the inherited ones
 * in the sections table that appendBodyDoc opens. Parameter rows come from the builder's parameter
 * map, ordered by the function's declared parameters first and then by any names only the doc
 * mentions. An options object's fields follow their parameter as name.field rows. The return,
 * throws and fires rows each join a type and a description with a dash.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes the quick documentation of a function: the sections for its parameters (in the function's order, then those
 * only the doc names), return value, exceptions and events, then the named thing's parts.
 */
public class JSDocMethodInfoPrinter extends JSDocSymbolInfoPrinter<JSDocMethodInfoBuilder> {
  private final @NotNull JSFunctionItem myFunction;

  public JSDocMethodInfoPrinter(@NotNull JSDocMethodInfoBuilder info,
                                @NotNull JSFunctionItem function,
                                @NotNull PsiElement element,
                                @Nullable PsiElement contextElement) {
    super(info, element, contextElement, true);
    myFunction = function;
  }

  @Override
  protected void appendSections(@NotNull StringBuilder result, boolean hasDefinition) {
    // The order of these calls is the order of the rows in the table; the inherited Type,
    // Modifiers and tag rows come after them.
    appendParameters(result, hasDefinition);
    appendReturns(result, hasDefinition);
    appendInfos(result, "Throws:", myInfo.throwsInfos);
    appendInfos(result, "Fires:", myInfo.firesInfos);
    super.appendSections(result, hasDefinition);
  }

  public void appendParameters(@NotNull StringBuilder result, boolean hasDefinition) {
    // The linked set keeps the declared order and ignores a doc name already added, so a parameter
    // that is both declared and documented appears once, at its declared position.
    Set<String> names = new LinkedHashSet<>();
    for (JSParameterItem parameter : myFunction.getParameters()) {
      if (parameter.getName() != null) names.add(parameter.getName());
    }
    names.addAll(myInfo.parameterInfoMap.keySet());

    StringBuilder parameters = new StringBuilder();
    for (String name : names) {
      JSDocParameterInfoBuilder info = myInfo.parameterInfoMap.get(name);
      // Declared parameters that have no doc entry get no row.
      if (info == null) continue;
      if (!parameters.isEmpty()) parameters.append("<br>");
      appendNamedInfo(parameters, name, info);
      if (info.optionsMap != null) {
        for (Map.Entry<String, JSDocParameterInfoBuilder> option : info.optionsMap.entrySet()) {
          parameters.append("<br>");
          // A field "cb" of parameter "opts" is shown as "opts.cb".
          appendNamedInfo(parameters, name + "." + option.getKey(), option.getValue());
        }
      }
    }
    if (!parameters.isEmpty()) appendSection(result, "Params:", parameters.toString());
  }

  public void appendReturns(@NotNull StringBuilder result, boolean hasDefinition) {
    JSDocBuilderSimpleInfo returnInfo = myInfo.returnInfo;
    StringBuilder returns = new StringBuilder();
    // The return type is left out when a definition block was written above the body.
    if (returnInfo.type != null && !hasDefinition) {
      returns.append("<code>").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(returnInfo.type, myElement, false)).append("</code>");
    }
    String description = returnInfo.getDescription();
    if (description != null) {
      // The dash only separates a type from a description, so a description alone starts the row,
      // e.g. type number with "the count" gives the highlighted type, a dash, then "the count".
      if (!returns.isEmpty()) returns.append(" &ndash; ");
      returns.append(description.strip());
    }
    if (!returns.isEmpty()) appendSection(result, "Returns:", returns.toString());
  }

  private void appendInfos(@NotNull StringBuilder result, @NotNull String header, @NotNull Iterable<JSDocBuilderSimpleInfo> infos) {
    StringBuilder text = new StringBuilder();
    for (JSDocBuilderSimpleInfo info : infos) {
      // Each entry goes on its own line within the single row for the header.
      if (!text.isEmpty()) text.append("<br>");
      if (info.type != null) {
        text.append("<code>").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(info.type, myElement, false)).append("</code>");
      }
      String description = info.getDescription();
      if (description != null) {
        if (info.type != null) text.append(" &ndash; ");
        text.append(description.strip());
      }
    }
    // No row is written when the list is empty.
    if (!text.isEmpty()) appendSection(result, header, text.toString());
  }
}
