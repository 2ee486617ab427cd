package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The one-line definition of an element that the quick-navigate hint and the documentation show: its kind, name,
 * parameters and type, as HTML (escaped).
 */
public class JSQuickNavigateBuilder {
  public @Nullable @NlsSafe String getQuickNavigateInfo(@Nullable PsiElement element, @Nullable PsiElement originalElement) {
    if (element == null) return null;
    PsiElement navigationElement = element.getNavigationElement();
    String definition = getQuickNavigateInfoForNavigationElement(navigationElement, originalElement != null ? originalElement : element, false);
    if (definition == null) return null;
    PsiFile file = navigationElement.getContainingFile();
    return file == null ? definition : "[" + StringUtil.escapeXmlEntities(file.getName()) + "]\n" + definition;
  }

  public @Nullable @NlsSafe String getQuickNavigateInfoForNavigationElement(@NotNull PsiElement element,
                                                                            @NotNull PsiElement originalElement,
                                                                            boolean jsDoc) {
    if (element instanceof JSFunctionItem function) {
      StringBuilder result = new StringBuilder();
      if (!(function instanceof JSFunction jsFunction) || !jsFunction.isConstructor()) {
        result.append(function.isGetProperty() ? "get " : function.isSetProperty() ? "set " : "function ");
      }
      result.append(StringUtil.escapeXmlEntities(StringUtil.notNullize(function.getName())));
      result.append("(");
      JSParameterItem[] parameters = function.getParameters();
      for (int i = 0; i < parameters.length; i++) {
        if (i > 0) result.append(", ");
        JSParameterItem parameter = parameters[i];
        if (parameter.isRest()) result.append("...");
        result.append(StringUtil.escapeXmlEntities(StringUtil.notNullize(parameter.getName())));
        if (parameter.isOptional()) result.append("?");
        appendType(result, parameter.getSimpleType(), originalElement);
      }
      result.append(")");
      appendType(result, function.getReturnType(), originalElement);
      return result.toString();
    }
    if (element instanceof JSClass jsClass) {
      return (jsClass.isInterface() ? "interface " : "class ") + StringUtil.escapeXmlEntities(StringUtil.notNullize(jsClass.getName()));
    }
    if (element instanceof JSVariable variable) {
      StringBuilder result = new StringBuilder();
      if (!(variable instanceof JSParameter)) result.append(variable.isConst() ? "const " : variable.hasBlockScope() ? "let " : "var ");
      result.append(StringUtil.escapeXmlEntities(StringUtil.notNullize(variable.getName())));
      appendType(result, variable.getJSType(), originalElement);
      return result.toString();
    }
    if (element instanceof JSProperty property) {
      return "property " + StringUtil.escapeXmlEntities(StringUtil.notNullize(property.getName()));
    }
    if (element instanceof PsiNamedElement named && named.getName() != null) {
      return StringUtil.escapeXmlEntities(named.getName());
    }
    return null;
  }

  /** [name] of [element] as the quick documentation writes it: escaped (no colour schemes here). */
  public static @NotNull String buildHtmlForName(@NotNull PsiElement element, @NotNull String name) {
    return StringUtil.escapeXmlEntities(name);
  }

  private static void appendType(@NotNull StringBuilder result, @Nullable JSType type, @NotNull PsiElement context) {
    if (type != null) result.append(": ").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(type, context, true));
  }
}
