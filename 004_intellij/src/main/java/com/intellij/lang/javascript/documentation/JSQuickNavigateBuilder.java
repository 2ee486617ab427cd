package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The one-line definition of an element that the quick-navigate hint and the documentation show: its kind, name,
 * parameters and type, as HTML (escaped).
 */
public class JSQuickNavigateBuilder {
  public @Nullable @NlsSafe String getQuickNavigateInfo(@Nullable PsiElement element, @Nullable PsiElement originalElement) {
    if (element == null) return null;
    PsiElement navigationElement = element.getNavigationElement();
    // The definition is built from the navigation element; without an original element the element
    // itself is the context.
    String definition = getQuickNavigateInfoForNavigationElement(navigationElement, originalElement != null ? originalElement : element, false);
    if (definition == null) return null;
    PsiFile file = navigationElement.getContainingFile();
    // Prefixes the escaped file name in brackets, e.g. `[a.ts]` then a newline then `let x:
    // number`; elements outside a file get no prefix.
    return file == null ? definition : "[" + StringUtil.escapeXmlEntities(file.getName()) + "]\n" + definition;
  }

  public @Nullable @NlsSafe String getQuickNavigateInfoForNavigationElement(@NotNull PsiElement element,
                                                                            @NotNull PsiElement originalElement,
                                                                            boolean jsDoc) {
    // Functions, classes, variables and properties are tested before the named-element fallback,
    // which would otherwise catch them all with a bare name.
    if (element instanceof JSFunctionItem function) {
      JSTypeSubstitutor substitutor = getTypeSubstitutor(function, originalElement);
      return getFunctionDefinition(function, getFunctionNameWithHtml(function, substitutor, jsDoc), substitutor, mapParametersToInfos(function),
                                   mapReturnTypeToInfo(function), originalElement, jsDoc).toString();
    }
    if (element instanceof JSClass jsClass) {
      return (jsClass.isInterface() ? "interface " : "class ") + StringUtil.escapeXmlEntities(StringUtil.notNullize(jsClass.getName()));
    }
    if (element instanceof JSVariable variable) {
      StringBuilder result = new StringBuilder();
      // Parameters are variables too, but they get no `const`/`let`/`var` keyword.
      if (!(variable instanceof JSParameter)) result.append(variable.isConst() ? "const " : variable.hasBlockScope() ? "let " : "var ");
      result.append(StringUtil.escapeXmlEntities(StringUtil.notNullize(variable.getName())));
      // Must run before the type is written, so an optional parameter reads `x?: string` and not
      // `x: string?`.
      JSType type = appendOptionality(variable, variable.getJSType(), variable.getJSType(originalElement), result, originalElement);
      appendTypeWithSeparatorForOwner(variable, type, getTypeSubstitutor(variable, originalElement), result, originalElement, jsDoc);
      // The initializer follows the type, e.g. `const a: number = 1`.
      appendVariableInitializer(variable, result);
      return result.toString();
    }
    if (element instanceof JSProperty property) {
      return "property " + StringUtil.escapeXmlEntities(StringUtil.notNullize(property.getName()));
    }
    // Named elements whose name is null fall through to null.
    if (element instanceof PsiNamedElement named && named.getName() != null) {
      return StringUtil.escapeXmlEntities(named.getName());
    }
    return null;
  }

  /** [name] of [element] as the quick documentation writes it: escaped (no colour schemes here). */
  public static @NotNull String buildHtmlForName(@NotNull PsiElement element, @NotNull String name) {
    return StringUtil.escapeXmlEntities(name);
  }

  /**
   * The definition of a function: `function` (or `get`/`set`; nothing for a constructor), [escapedName], the [parameters] with
   * their optional and rest marks and types, and the type of [returnInfo].
   */
  public @NotNull CharSequence getFunctionDefinition(@NotNull JSFunctionItem functionItem,
                                                     @NotNull String escapedName,
                                                     @NotNull JSTypeSubstitutor substitutor,
                                                     @NotNull Collection<? extends JSDocParameterInfoPrinter> parameters,
                                                     @NotNull JSDocBuilderSimpleInfo returnInfo,
                                                     @NotNull PsiElement originalElement,
                                                     boolean jsDoc) {
    StringBuilder result = new StringBuilder();
    // Only a JSFunction can count as a constructor; every other function item gets a keyword, with
    // `get` checked before `set`.
    if (!(functionItem instanceof JSFunction jsFunction) || !jsFunction.isConstructor()) {
      result.append(functionItem.isGetProperty() ? "get " : functionItem.isSetProperty() ? "set " : "function ");
    }
    result.append(escapedName).append("(");
    boolean first = true;
    for (JSDocParameterInfoPrinter parameter : parameters) {
      // The separator goes before every parameter but the first.
      if (!first) result.append(", ");
      first = false;
      JSDocParameterInfoBuilder info = parameter.getInfo();
      // The rest mark comes before the name and the optional mark after it, e.g. `function f(a:
      // number, b?: string, ...rest: any[]): void`.
      if (info.rest) result.append("...");
      result.append(StringUtil.escapeXmlEntities(StringUtil.notNullize(parameter.getParameter().getName())));
      if (info.optional) result.append("?");
      appendType(result, info.type, originalElement);
    }
    result.append(")");
    // A null return type writes nothing after `)`.
    appendType(result, returnInfo.type, originalElement);
    return result;
  }

  /** The function's name, escaped. */
  protected @NotNull String getFunctionNameWithHtml(@NotNull JSFunctionItem functionItem, @NotNull JSTypeSubstitutor substitutor, boolean jsDoc) {
    return StringUtil.escapeXmlEntities(StringUtil.notNullize(functionItem.getName()));
  }

  /** The function's type parameters as written, `<T>`, or null when it has none. */
  protected @Nullable String getGenerics(@NotNull JSFunctionItem functionItem, @NotNull JSTypeSubstitutor substitutor) {
    TypeScriptTypeParameterList list = functionItem instanceof TypeScriptTypeParameterListOwner owner ? owner.getTypeParameterList() : null;
    // The source text as written, not escaped.
    return list == null ? null : list.getText();
  }

  /** The parameters of [function] as the definition writes them: each one's type and its optional and rest marks. */
  protected @NotNull List<JSDocParameterInfoPrinter> mapParametersToInfos(@NotNull JSFunctionItem function) {
    List<JSDocParameterInfoPrinter> result = new ArrayList<>();
    for (JSParameterItem parameter : function.getParameters()) {
      // Items that are not JSParameter are skipped, because the printer holds a JSParameter; the
      // list can therefore be shorter than getParameters().
      if (!(parameter instanceof JSParameter psiParameter)) continue;
      JSDocParameterInfoBuilder info = new JSDocParameterInfoBuilder();
      info.setJSType(parameter.getSimpleType());
      info.optional = parameter.isOptional();
      info.rest = parameter.isRest();
      result.add(new JSDocParameterInfoPrinter(psiParameter, info));
    }
    return result;
  }

  /** The return type of [function], for the definition. */
  protected @NotNull JSDocBuilderSimpleInfo mapReturnTypeToInfo(@NotNull JSFunctionItem function) {
    JSDocBuilderSimpleInfo info = new JSDocBuilderSimpleInfo();
    info.setJSType(function.getReturnType());
    return info;
  }

  /** The types that [element]'s type parameters stand for at [originalElement]; there is no generic evaluation here, so none. */
  protected @NotNull JSTypeSubstitutor getTypeSubstitutor(@NotNull PsiElement element, @NotNull PsiElement originalElement) {
    // With the empty substitutor, types are shown as declared.
    return JSTypeSubstitutor.EMPTY;
  }

  /** Whether [functionItem] is declared in a class or as a property of an object, so that its name is qualified by it. */
  protected boolean hasContainerDeclaration(@NotNull JSFunctionItem functionItem) {
    PsiElement parent = functionItem.getParent();
    // Only the direct parent is checked.
    return parent instanceof JSClass || parent instanceof JSObjectLiteralExpression || parent instanceof JSProperty;
  }

  /**
   * Writes `?` after an optional parameter's name, and gives the type to show: [declaredType]; [narrowedType] is the type at
   * [originalElement].
   */
  protected JSType appendOptionality(@NotNull JSElement variableOrField,
                                     @Nullable JSType declaredType,
                                     @Nullable JSType narrowedType,
                                     @NotNull StringBuilder builder,
                                     @NotNull PsiElement originalElement) {
    if (variableOrField instanceof JSParameterItem parameter && parameter.isOptional()) builder.append("?");
    return declaredType;
  }

  /** Writes `: ` and [toUse], when there is a type. */
  protected void appendTypeWithSeparatorForOwner(@NotNull JSElement typeOwner,
                                                 @Nullable JSType toUse,
                                                 @NotNull JSTypeSubstitutor substitutor,
                                                 @NotNull StringBuilder builder,
                                                 @NotNull PsiElement originalElement,
                                                 boolean jsDoc) {
    appendType(builder, toUse, originalElement);
  }

  /** Writes ` = ` and the variable's initializer when it is a literal or a reference. */
  protected void appendVariableInitializer(@NotNull JSVariable variable, @NotNull StringBuilder result) {
    String text = variable.getLiteralOrReferenceInitializerText();
    // Escaped, so a `<` inside a literal cannot open a tag.
    if (text != null) result.append(" = ").append(StringUtil.escapeXmlEntities(text));
  }

  /** Writes `: ` and [typeHtml], a type already as HTML. */
  protected void appendType(@NotNull PsiElement originalElement, @NotNull String typeHtml, @NotNull StringBuilder builder) {
    // Unlike the private overload, this writes `: ` unconditionally and inserts [typeHtml] without
    // escaping it.
    builder.append(": ").append(typeHtml);
  }

  /** The documentation that a language service gives for [element]; none here. */
  public @Nullable String getDocumentationFromLanguageService(@NotNull PsiElement element) {
    return null;
  }

  /**
   * Escapes the type's text and writes nothing at all for a null type.
   */
  private static void appendType(@NotNull StringBuilder result, @Nullable JSType type, @NotNull PsiElement context) {
    if (type != null) result.append(": ").append(JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(type, context, true));
  }
}
