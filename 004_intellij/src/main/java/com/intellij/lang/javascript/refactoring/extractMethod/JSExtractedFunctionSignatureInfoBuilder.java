/*
 * Builds the text of a function signature for extract-method refactoring: getSignature fills a
 * JSFunctionSignatureInfo from the extraction settings and the signature context, then renders it
 * with a generator anchored at the context element. fill sets the async and generator flags,
 * scope, declaration type and parameters, and for class contexts in dialects with classes it also
 * decides whether the function is static. Subclasses can replace the generator and the
 * per-parameter type text; the base getStringType adds no types, while getStringTypeImpl and
 * getTypeString derive type text from the variable's type and its TypeScript config.
 */
package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSTypeGenericId;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.refactoring.extractMethod.signatureGenerator.JSFunctionSignatureGenerator;
import com.intellij.lang.javascript.refactoring.extractMethod.signatureGenerator.JSFunctionSignatureInfo;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.util.Couple;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSExtractedFunctionSignatureInfoBuilder {
  /**
   * One generator instance shared by every builder that does not override getGenerator.
   */
  private static final JSFunctionSignatureGenerator JS_GENERATOR = new JSFunctionSignatureGenerator();

  @NotNull
  public String getSignature(@NotNull JSExtractFunctionSettings settings, JSSignatureContext context) {
    return getGenerator().getSignature(getSignatureInfo(settings, context), context.getContextElement()).toString();
  }

  protected JSFunctionSignatureGenerator getGenerator() {
    return JS_GENERATOR;
  }

  protected JSFunctionSignatureInfo getSignatureInfo(@NotNull JSExtractFunctionSettings settings, JSSignatureContext context) {
    JSExtractFunctionHandler.IntroductionScope introductionScope = settings.getIntroductionScope();
    JSFunctionSignatureInfo result = new JSFunctionSignatureInfo(settings.getMethodName());
    fill(result, settings, introductionScope, context);
    return result;
  }

  protected void fill(JSFunctionSignatureInfo result, JSExtractFunctionSettings settings, JSExtractFunctionHandler.IntroductionScope introductionScope, JSSignatureContext context) {
    result.setAsync(context.isAsync());
    result.setIsGenerator(context.isGenerator());
    result.setScope(getScope(settings));

    result.setDeclarationType(settings.getDeclarationType());

    setParams(result, settings);
    PsiElement anchor = context.getContextElement();
    if (DialectDetector.hasFeature(anchor, JSLanguageFeature.CLASSES)) {
      if (introductionScope.isClassContext()) {
        // Because && binds tighter than ||, a static context always yields a static function;
        // otherwise the function is static only if extracting static from an instance is possible
        // and the settings ask for it.
        result.setStatic(context.getJSContext() == JSContext.STATIC ||
                         JSExtractFunctionHandler.possibleToExtractStaticFromInstance(context, introductionScope) && settings.makeStatic());
      }
    }
  }

  protected JSFunctionSignatureInfo.Scope getScope(@NotNull JSExtractFunctionSettings settings) {
    JSExtractFunctionHandler.IntroductionScope introductionScope = settings.getIntroductionScope();
    // A class context is checked first, so it wins over a property context; everything else is
    // global.
    if (introductionScope.isClassContext()) {
      return JSFunctionSignatureInfo.Scope.CLASS;
    } else if (JSExtractFunctionHandler.isPropertyContext(introductionScope.parent)) {
      return JSFunctionSignatureInfo.Scope.JS_OBJECT;
    } else {
      return JSFunctionSignatureInfo.Scope.GLOBAL;
    }
  }

  /**
   * Parameters keep the order from getOrderedParameters. Any reference to arguments is left out of
   * that order and becomes one trailing "arguments" parameter, however many such references there
   * are. Generic ids from the parameters are collected without duplicates, in first-seen order,
   * into one type parameter list.
   */
  protected void setParams(@NotNull JSFunctionSignatureInfo result, @NotNull JSExtractFunctionSettings settings) {
    JSExtractFunctionSettings.ParametersInfo parametersInfo = JSExtractFunctionHandler.getNotNullParametersInfo(settings);
    List<JSNamedElement> parameters = JSExtractFunctionHandler.getOrderedParameters(parametersInfo);
    boolean referencesArguments = false;
    Set<String> generics = new LinkedHashSet<>();

    for (JSNamedElement variable : parameters) {
      if (JSExtractFunctionHandler.isArgumentsReference(variable)) {
        referencesArguments = true;
        continue;
      }

      JSExtractFunctionSettings.ParameterInfo parameterInfo = parametersInfo.variableOptions.get(variable);
      // A variable with no ParameterInfo is still added, under its own name; only a known, unused
      // parameter is skipped.
      if (parameterInfo != null && !parameterInfo.used) {
        continue;
      }

      result.addParameter(Couple.of(parameterInfo != null ? parameterInfo.name : variable.getName(), getStringType(variable, parameterInfo)));
      if (parameterInfo != null) {
        PsiElement scope = settings.getIntroductionScope().getParent();
        // Copied, so removing ids below leaves parameterInfo.genericIds unchanged.
        LinkedHashSet<JSTypeGenericId> ids = new LinkedHashSet<>(parameterInfo.genericIds);
        if (scope instanceof TypeScriptTypeParameterListOwner) {
          // Type parameters already declared by the scope's parent stay in scope, so they are not
          // declared again on the new function.
          ids.removeAll(ContainerUtil.map(((TypeScriptTypeParameterListOwner)scope).getTypeParameters(),
                                          (typeParameter) -> ((TypeScriptTypeParameter)typeParameter).getGenericId()));
        }
        // For example, parameters with ids T and U inside an owner that declares T give the list
        // "<U>".
        generics.addAll(ContainerUtil.map(ids, id -> id.getName()));
      }
    }

    if (referencesArguments) {
      result.addParameter(Couple.of("arguments", "$varArgs$"));
    }
    if (!generics.isEmpty()) {
      result.setTypeParameterList("<" + String.join(",", generics) + ">");
    }
  }

  @Nullable
  protected String getStringType(@NotNull JSNamedElement variable, @Nullable JSExtractFunctionSettings.ParameterInfo parameterInfo) {
    // The base builder writes no parameter types; subclasses may return getStringTypeImpl here.
    return null;
  }

  protected static void setAccessType(JSFunctionSignatureInfo result, JSExtractFunctionSettings settings) {
    result.setAccessType(settings.getAccessType());
  }

  @Nullable
  protected static String getStringTypeImpl(@NotNull JSNamedElement variable, @Nullable JSExtractFunctionSettings.ParameterInfo parameterInfo) {
    String type = null;
    // Type text from the settings wins and is returned as is, even when null, with no inference.
    if (parameterInfo != null) return parameterInfo.type;
    if (variable instanceof JSTypeOwner) {
      JSType variableType = ((JSTypeOwner)variable).getJSType();
      if (variableType != null) {
        type = getTypeString(variable, variableType);
      }
    }
    // TypeScript gets a second try through the resolved element type when the owned type is
    // missing or yields no text.
    if (type == null && DialectDetector.isTypeScript(variable)) {
      JSType elementType = JSResolveUtil.getElementJSType(variable);
      if (elementType != null) {
        type = getTypeString(variable, elementType);
      }
    }
    return type;
  }

  @Nullable
  static String getTypeString(@NotNull JSNamedElement variable, JSType variableType) {
    // The type is expanded and optimized before any check, so the checks below see the simplified
    // type.
    variableType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(variableType, variable);
    if (DialectDetector.isTypeScript(variable)) {
      TypeScriptConfig file = TypeScriptConfigUtil.getConfigForPsiFile(variable.getContainingFile());
      if (file != null && file.noImplicitAny()) {
        // With noImplicitAny a type is always written, falling back to "any", so the new parameter
        // never ends up implicitly any.
        return variableType == null || JSTypeUtils.isAnyType(variableType) ? "any" :
               variableType.getTypeText(JSType.TypeTextFormat.CODE);
      }
      else if (JSTypeUtils.isAnyType(variableType) && variable instanceof JSTypeDeclarationOwner &&
               ((JSTypeDeclarationOwner)variable).getTypeElement() == null) {
        // Without noImplicitAny, an any type on a variable that has no written annotation gives no
        // text, so no annotation is added.
        return null;
      }
    }
    // Code-based types give no text, so the parameter is left without a type.
    if (variableType != null && !(variableType instanceof JSCodeBasedType)) {
      return variableType.getTypeText(JSType.TypeTextFormat.CODE);
    }
    return null;
  }
}
