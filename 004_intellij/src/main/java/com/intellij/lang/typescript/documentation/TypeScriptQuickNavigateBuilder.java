/*
 * Builds quick-navigate and documentation HTML for TypeScript elements, preferring text from the
 * TypeScript language service (through the fetcher) and falling back to the inherited JavaScript
 * builder. getQuickNavigateInfoForNavigationElement is the main entry: it returns parsed service
 * text directly or, for non-function elements whose service signature starts with "(", re-parses
 * the name and signature as synthetic JS PSI to render a highlighted function definition. The
 * overridden hooks getFunctionDefinition and appendTypeWithSeparatorForOwner consult the service
 * only when jsDoc is true. Placeholders recorded by the parser are put back into the rendered HTML
 * after highlighting. The registry flag typescript.show.own.type makes several paths append the
 * IDE's own rendering after an "[ide]" marker.
 */
package com.intellij.lang.typescript.documentation;

import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.lang.javascript.documentation.JSDocBuilderSimpleInfo;
import com.intellij.lang.javascript.documentation.JSDocParameterInfoPrinter;
import com.intellij.lang.javascript.documentation.JSHtmlHighlightingUtil;
import com.intellij.lang.javascript.documentation.JSTypeHighlightingHelper;
import com.intellij.lang.javascript.documentation.JavaScriptQuickNavigateBuilder;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptQuickNavigateBuilder extends JavaScriptQuickNavigateBuilder {
  /**
   * Each builder instance owns one fetcher, and every service-backed method here goes through it.
   */
  private final TypeScriptServiceQuickInfoFetcher fetcher = new TypeScriptServiceQuickInfoFetcher();

  /**
   * The registry is read on every call, so toggling the flag affects the next rendering without a
   * new builder.
   */
  private static boolean isShownOwnType() { return Registry.is("typescript.show.own.type"); }

  @Override
  public @Nullable @NlsSafe String getQuickNavigateInfoForNavigationElement(@NotNull PsiElement element,
                                                                            @NotNull PsiElement originalElement,
                                                                            boolean jsDoc) {
    // Kept outside the first block so the second block can reuse it instead of fetching again; it
    // stays null when that block is skipped for this-elements or jsDoc requests.
    String serviceResult = null;
    // this-expressions, this-types and jsDoc requests skip the direct service text.
    if (!isWhitelisted(originalElement) && !jsDoc) {
      serviceResult = fetcher.getServiceResult(originalElement);
      // An empty result is not null, so it is not fetched again later and the isNotEmpty check
      // further down also fails for it.
      if (!StringUtil.isEmpty(serviceResult)) {
        String s = TypeScriptServiceQuickInfoParser.parseServiceText(element, serviceResult);
        if (isShownOwnType()) {
          // The IDE rendering is always requested with jsDoc false here, whatever the caller
          // passed.
          s += "<br/>[ide]<br/>" + super.getQuickNavigateInfoForNavigationElement(element, originalElement, false);
        }
        return s;
      }
    }

    if (element instanceof JSElement) {
      // Functions are left to the super builder, and the service path is skipped while a
      // completion lookup is open.
      if (!(element instanceof JSFunction) && LookupManager.getInstance(element.getProject()).getActiveLookup() == null) {
        if (serviceResult == null) {
          serviceResult = fetcher.getServiceResult(originalElement);
        }
        if (StringUtil.isNotEmpty(serviceResult)) {
          TypeScriptServiceQuickInfoParser.ParsedInfo info = TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo(serviceResult);
          // Only a rest part that opens with "(" is a call signature that parseFunctionText can
          // wrap into a function expression.
          if (info != null &&
              info.myRestPartWithPlaceHolders != null &&
              info.myRestPartWithPlaceHolders.startsWith("(")) {
            // A null result, for example when either synthetic parse fails, falls through to the
            // inherited builder.
            String invocationStr = createForFunctionInvocation((JSElement)element, originalElement, info);
            if (invocationStr != null) {
              return invocationStr;
            }
          }
        }
      }
    }

    return super.getQuickNavigateInfoForNavigationElement(element, originalElement, jsDoc);
  }

  private String createForFunctionInvocation(JSElement element,
                                             PsiElement originalElement,
                                             TypeScriptServiceQuickInfoParser.ParsedInfo info) {
    // Both synthetic parses must succeed; otherwise null tells the caller to fall back.
    JSCallExpression callExpr = parseFunctionCall(info.myQName, originalElement);
    JSFunction restFunctionItem = parseFunctionText(info.myRestPartWithPlaceHolders, originalElement);
    if (callExpr != null && restFunctionItem != null) {
      String escapedNameWithGenerics = getFunctionNameGenericsHtml(callExpr);
      List<JSDocParameterInfoPrinter> parametersInfo = mapParametersToInfos(restFunctionItem);
      JSDocBuilderSimpleInfo returnInfo = mapReturnTypeToInfo(restFunctionItem);
      CharSequence functionDef = getServiceFunctionDefinition(restFunctionItem, escapedNameWithGenerics,
                                                              getTypeSubstitutor(element, originalElement),
                                                              parametersInfo, returnInfo, originalElement, info);
      if (functionDef != null) return functionDef.toString();
    }
    return null;
  }

  /**
   * Appending "()" turns a qualified name with generics such as "ns.foo<T>" into a call
   * expression; text that does not parse as a call yields null.
   */
  private static @Nullable JSCallExpression parseFunctionCall(@NotNull String qNameWithGenerics, @NotNull PsiElement originalElement) {
    JSExpression expression = JSPsiElementFactory.createJSExpression(qNameWithGenerics + "()", originalElement);
    return expression instanceof JSCallExpression ? (JSCallExpression)expression : null;
  }

  protected String getFunctionNameGenericsHtml(@NotNull JSCallExpression callExpression) {
    // findChildOfType searches descendants depth-first, so for "ns.foo<string>()" the outer
    // reference "ns.foo" is found first and its reference name is "foo".
    JSReferenceExpression reference = PsiTreeUtil.findChildOfType(callExpression, JSReferenceExpression.class);
    String referenceName = reference != null ? reference.getReferenceName() : "";
    TypeScriptTypeArgumentList argumentList = PsiTreeUtil.findChildOfType(callExpression, TypeScriptTypeArgumentList.class);
    String genericArgs = argumentList != null ? argumentList.getText() : "";
    // For "ns.foo<string>()" this yields "foo&lt;string&gt;"; with no reference only the escaped
    // type arguments remain.
    return StringUtil.escapeXmlEntities(referenceName + genericArgs);
  }

  @Override
  protected @NotNull String getFunctionNameWithHtml(@NotNull JSFunctionItem functionItem,
                                                    @NotNull JSTypeSubstitutor substitutor,
                                                    boolean jsDoc) {
    // Null generics become an empty string, so a non-generic function keeps the plain super name.
    return super.getFunctionNameWithHtml(functionItem, substitutor, jsDoc) +
           StringUtil.escapeXmlEntities(StringUtil.notNullize(getGenerics(functionItem, substitutor)));
  }

  private static boolean isWhitelisted(@NotNull PsiElement originalElement) {
    // Elements of these two kinds never take the direct service-text path in
    // getQuickNavigateInfoForNavigationElement.
    return originalElement instanceof JSThisExpression || originalElement instanceof TypeScriptThisType;
  }

  @Override
  public @NotNull CharSequence getFunctionDefinition(@NotNull JSFunctionItem functionItem,
                                                     @NotNull String escapedName,
                                                     @NotNull JSTypeSubstitutor substitutor,
                                                     @NotNull Collection<? extends JSDocParameterInfoPrinter> parameters,
                                                     @NotNull JSDocBuilderSimpleInfo returnInfo,
                                                     @NotNull PsiElement originalElement,
                                                     boolean jsDoc) {
    // Only documentation rendering asks the service here; a null parsed info makes
    // getServiceFunctionDefinition return null and the super definition is used.
    if (jsDoc) {
      TypeScriptServiceQuickInfoParser.ParsedInfo info = fetcher.getParsedServiceInfo(originalElement);
      CharSequence highlighting =
        getServiceFunctionDefinition(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, info);
      if (highlighting != null) return highlighting;
    }
    return super.getFunctionDefinition(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, jsDoc);
  }

  private @Nullable CharSequence getServiceFunctionDefinition(@NotNull JSFunctionItem functionItem,
                                                              @NotNull String escapedName,
                                                              @NotNull JSTypeSubstitutor substitutor,
                                                              @NotNull Collection<? extends JSDocParameterInfoPrinter> parameters,
                                                              @NotNull JSDocBuilderSimpleInfo returnInfo,
                                                              @NotNull PsiElement originalElement,
                                                              @Nullable TypeScriptServiceQuickInfoParser.ParsedInfo info) {
    if (info == null) return null;
    // trimStart removes one leading "?" of an optional member, so "?(x: number)" and "?: T" are
    // matched by the checks below as "(x: number)" and ": T".
    final String rest = StringUtil.trimStart(info.myRestPartWithPlaceHolders, "?");
    String rawNewName = info.myQName;
    if (hasContainerDeclaration(functionItem)) {
      // substringAfter splits at the first dot and returns the whole name when there is none, so
      // "Foo.bar" becomes "bar" and "a.b.c" becomes "b.c".
      rawNewName = StringsKt.substringAfter(rawNewName, ".", rawNewName);
    }

    if (rest.startsWith("(")) {
      JSFunction parsedFunction = parseFunctionText(rest, functionItem);
      if (parsedFunction != null) {
        List<JSDocParameterInfoPrinter> newParameters = mapParametersToInfos(parsedFunction);
        JSDocBuilderSimpleInfo newReturnInfo = mapReturnTypeToInfo(parsedFunction);
        return buildForFunctionFromService(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, info,
                                           rawNewName, newParameters, newReturnInfo);
      }
    } else if (rest.startsWith(":") && functionItem.isGetProperty()) {
      JSType type = JSHtmlHighlightingUtil.parseType(StringUtil.trimStart(rest, ":").trim(), functionItem);
      if (type != null) {
        JSDocBuilderSimpleInfo newReturnInfo = new JSDocBuilderSimpleInfo();
        newReturnInfo.setJSType(type);
        return buildForFunctionFromService(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, info,
                                           rawNewName, ContainerUtil.emptyList(), newReturnInfo);
      }
    }
    // Any other shape, or text that fails to parse, returns null so callers fall back to the IDE
    // rendering.
    return null;
  }

  private @NotNull CharSequence buildForFunctionFromService(@NotNull JSFunctionItem functionItem,
                                                            @NotNull String escapedName,
                                                            @NotNull JSTypeSubstitutor substitutor,
                                                            @NotNull Collection<? extends JSDocParameterInfoPrinter> parameters,
                                                            @NotNull JSDocBuilderSimpleInfo returnInfo,
                                                            @NotNull PsiElement originalElement,
                                                            @NotNull TypeScriptServiceQuickInfoParser.ParsedInfo info,
                                                            String rawNewName,
                                                            List<JSDocParameterInfoPrinter> newParameters,
                                                            JSDocBuilderSimpleInfo newReturnInfo) {
    // The service name and parsed parameters are rendered by the super builder with an empty
    // substitutor and jsDoc true, then the parser's placeholders are put back into the HTML.
    CharSequence highlighting =
      restoreHolders(info, super.getFunctionDefinition(functionItem, StringUtil.escapeXmlEntities(rawNewName),
                                                       JSTypeSubstitutor.EMPTY, newParameters, newReturnInfo, originalElement,
                                                       true));
    CharSequence combined =
      appendOwnSignature(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, highlighting);
    // appendOwnSignature returns null when the registry flag is off, leaving only the service
    // rendering.
    return combined != null ? combined : highlighting;
  }

  private @Nullable CharSequence appendOwnSignature(@NotNull JSFunctionItem functionItem,
                                                    @NotNull String escapedName,
                                                    @NotNull JSTypeSubstitutor substitutor,
                                                    @NotNull Collection<? extends JSDocParameterInfoPrinter> parameters,
                                                    @NotNull JSDocBuilderSimpleInfo returnInfo,
                                                    @NotNull PsiElement originalElement,
                                                    CharSequence highlighting) {
    if (isShownOwnType()) {
      CharSequence ownSignature =
        super.getFunctionDefinition(functionItem, escapedName, substitutor, parameters, returnInfo, originalElement, true);
      return highlighting + "\n[ide]\n" + ownSignature;
    }
    else {
      return null;
    }
  }

  private static @NotNull CharSequence restoreHolders(@NotNull TypeScriptServiceQuickInfoParser.ParsedInfo info,
                                                      @NotNull CharSequence highlighting) {
    if (!info.myPlaceholders.isEmpty()) {
      // Placeholders are restored one after another in list order, each working on the output of
      // the previous one.
      for (JSHtmlHighlightingUtil.TextPlaceholder placeholder : info.myPlaceholders) {
        highlighting = placeholder.restoreText(highlighting);
      }
    }
    return highlighting;
  }

  private static @Nullable JSFunction parseFunctionText(@NotNull String text, @NotNull PsiElement originalElement) {
    try {
      final String prefix = "function test";
      final String suffix = " {}";
      // For text "(a: number): string" the candidate is "function test(a: number): string {}",
      // whose expected length is 13 + 3 + text length.
      final JSExpression candidate = JSPsiElementFactory.createJSExpression(prefix + text + suffix, originalElement);
      // the whole text must have been consumed by a single error-free function expression
      if (PsiUtilCore.hasErrorElementChild(candidate) || !(candidate instanceof JSFunction) ||
          candidate.getTextLength() != prefix.length() + suffix.length() + text.length()) {
        return null;
      }
      return (JSFunction)candidate;
    }
    catch (ProcessCanceledException e) {
      // Cancellation is rethrown so the platform can abort the read action; other parse failures
      // are only logged and give null.
      throw e;
    }
    catch (Exception e) {
      Logger.getInstance(TypeScriptQuickNavigateBuilder.class).warn(e);
      return null;
    }
  }

  @Override
  protected JSType appendOptionality(@NotNull JSElement variableOrField,
                                     @Nullable JSType declaredType,
                                     @Nullable JSType narrowedType,
                                     @NotNull StringBuilder builder,
                                     @NotNull PsiElement originalElement) {
    TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(originalElement.getContainingFile());
    // Without a config, without strictNullChecks or without a narrowed type, the inherited
    // optionality handling applies.
    if (config == null || !config.strictNullChecks() || narrowedType == null) {
      return super.appendOptionality(variableOrField, declaredType, narrowedType, builder, originalElement);
    }
    else if (!TypeScriptTypeRelations.isUnionWithUndefinedType(narrowedType)) {
      // Under strictNullChecks a narrowed type that is not a union with undefined is returned as
      // is and nothing is appended to the builder.
      return narrowedType;
    }
    else {
      return super.appendOptionality(variableOrField, declaredType, narrowedType, builder, originalElement);
    }
  }

  @Override
  protected void appendTypeWithSeparatorForOwner(@NotNull JSElement typeOwner,
                                                 @Nullable JSType toUse,
                                                 @NotNull JSTypeSubstitutor substitutor,
                                                 @NotNull StringBuilder builder,
                                                 @NotNull PsiElement originalElement,
                                                 boolean jsDoc) {
    // Quick-navigate (non-jsDoc) rendering never consults the service for types.
    if (!jsDoc) {
      super.appendTypeWithSeparatorForOwner(typeOwner, toUse, substitutor, builder, originalElement, false);
    }
    else if (appendServiceType(typeOwner, builder, originalElement)) {
      // When the service type was written, the flag adds the IDE type after a marker span; when it
      // was not, the IDE type is the only one.
      if (isShownOwnType()) {
        builder.append("\n<span>[ide type]</span>");
        super.appendTypeWithSeparatorForOwner(typeOwner, toUse, substitutor, builder, originalElement, true);
      }
    }
    else {
      super.appendTypeWithSeparatorForOwner(typeOwner, toUse, substitutor, builder, originalElement, true);
    }
  }

  private boolean appendServiceType(@NotNull JSElement typeOwner,
                                    @NotNull StringBuilder builder,
                                    @NotNull PsiElement originalElement) {
    TypeScriptServiceQuickInfoParser.ParsedInfo info = fetcher.getParsedServiceInfo(originalElement);
    // Returns false, so the caller appends the IDE type, when there is no parsed info, when the
    // rest part is not a type annotation, or when rendering throws.
    if (info == null) return false;
    try {
      String part = info.myRestPartWithPlaceHolders;
      if (part.startsWith(":") || part.startsWith("?:")) {
        // Strips one character for ":" and two for "?:", so "?: string | undefined" gives "string
        // | undefined".
        String serviceTypeText = part.substring(part.startsWith(":") ? 1 : 2).trim();
        JSType parsedServiceType = JSHtmlHighlightingUtil.parseType(serviceTypeText, originalElement);
        if (parsedServiceType != null) {
          CharSequence highlighting = restoreHolders(info, JSTypeHighlightingHelper.getTypeBody(parsedServiceType, typeOwner, originalElement));
          // shortenTextWithEllipsis caps the HTML at 2500 characters, keeping the last 20 after
          // the ellipsis.
          appendType(originalElement, StringUtil.shortenTextWithEllipsis(highlighting.toString(), 2500, 20), builder);
        }
        else {
          // An unparsable type is written as escaped raw text, leading colon included, and still
          // counts as appended.
          builder.append(StringUtil.shortenTextWithEllipsis(restoreHolders(info, StringUtil.escapeXmlEntities(part)).toString(), 2500, 20));
        }
        return true;
      }
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      Logger.getInstance(TypeScriptQuickNavigateBuilder.class).warn(e);
    }
    return false;
  }

  @Override
  protected void appendVariableInitializer(@NotNull JSVariable variable, @NotNull StringBuilder result) {
    // Const TypeScript variables never show an initializer; other variables show one only when a
    // literal or reference initializer text exists.
    if (variable instanceof TypeScriptVariable && variable.isConst()) return;
    final String text = variable.getLiteralOrReferenceInitializerText();
    if (text != null) {
      super.appendVariableInitializer(variable, result);
    }
  }

  @Override
  public @Nullable String getDocumentationFromLanguageService(@NotNull PsiElement element) {
    // The documentation text comes from the fetcher alone, with no IDE-side fallback in this
    // method.
    return fetcher.getServiceDocumentation(element);
  }
}
