/*
 * Builds the text shown for TypeScript call signatures, property signatures, index signatures and
 * classes in the structure view, and defers to the JavaScript presentation for every other
 * element. One method picks a branch by element type and appends name, type separator and
 * formatted type pieces to a builder. Two helpers supply the formatted type and the separator; the
 * separator always comes from the element that owns this presentation.
 */
package com.intellij.lang.typescript.structureView;

import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.settings.JSSymbolPresentationProvider;
import com.intellij.lang.javascript.structureView.JSStructureItemPresentation;
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

final class TypeScriptStructureItemPresentation extends JSStructureItemPresentation {
  TypeScriptStructureItemPresentation(@NotNull JSStructureViewElementBase jsStructureViewElement) {
    super(jsStructureViewElement);
  }

  @Override
  protected String buildPresentationForElement(@NotNull PsiElement psiElement) {

    // Stays null when no TypeScript branch matches, which is what sends the element to the
    // inherited presentation at the end.
    StringBuilder presentation = null;
    if (psiElement instanceof TypeScriptCallSignature) {
      presentation = new StringBuilder();
      // Constructor signatures get "new" placed directly before the signature text with no space;
      // plain call signatures get no prefix.
      presentation.append(((TypeScriptCallSignature)psiElement).isConstructor() ? "new" : "").append(JSFormatUtil.buildFunctionSignaturePresentation((JSFunction)psiElement));
    }
    else if (psiElement instanceof TypeScriptPropertySignature) {
      presentation = new StringBuilder();
      presentation.append(JSPsiImplUtils.getNameOrComputedPropertyName((TypeScriptPropertySignature)psiElement, true));
      JSTypeDeclaration type = ((TypeScriptPropertySignature)psiElement).getTypeDeclaration();
      // Object-literal types are left out, so such a property shows only its name.
      if (type != null && !(type instanceof TypeScriptObjectType)) {
        presentation.append(getTypeSeparator());
        // The lambda below needs an effectively final reference to the builder.
        StringBuilder presentationFinal = presentation;
        // The type is formatted while the property element is set as the type-evaluation location.
        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(psiElement, (Runnable)() -> presentationFinal.append(getTypePresentation(type)));
      }
    }
    else if (psiElement instanceof TypeScriptIndexSignature) {
      TypeScriptIndexSignature element = (TypeScriptIndexSignature)psiElement;
      // Produces "[name" + separator + keyType + "]" + separator + valueType; for `[k: string]:
      // number` that is "[k", separator, "string", "]", separator, "number". Any missing part is
      // simply skipped.
      presentation = new StringBuilder("[");
      final PsiElement nameElement = element.getParameterNameElement();
      if (nameElement != null) {
        presentation.append(nameElement.getText());
      }
      JSTypeDeclaration type = element.getParameterType();
      if (type != null) {
        presentation.append(getTypeSeparator());
        presentation.append(getTypePresentation(type));
      }
      presentation.append("]");

      type = element.getType();
      if (type != null) {
        presentation.append(getTypeSeparator());
        presentation.append(getTypePresentation(type));
      }
    }
    else if (psiElement instanceof TypeScriptClass) {
      final TypeScriptClass typeScriptClass = (TypeScriptClass) psiElement;
      String name = typeScriptClass.getName();
      if (name == null) {
        // Classes without a name get the anonymous-name text instead, so the builder never starts
        // from null.
        name = JSFormatUtil.getAnonymousName(psiElement);
      }
      presentation = new StringBuilder(name);
      final TypeScriptTypeParameterList typeParamsList = typeScriptClass.getTypeParameterList();
      if (typeParamsList != null) {
        presentation.append("<");
        // Type parameter names are joined with ", ", so `class Map<K, V>` shows as "Map<K, V>"; a
        // parameter with a null name becomes an empty string.
        presentation.append(StringUtil.join(typeParamsList.getTypeParameters(), parameter -> StringUtil.notNullize(
          ((TypeScriptTypeParameter)parameter).getName()), ", "));
        presentation.append(">");
      }
    }

    return presentation != null ? presentation.toString() : super.buildPresentationForElement(psiElement);
  }

  @NotNull
  private static String getTypePresentation(@NotNull JSTypeDeclaration type) {
    // Formats the evaluated type of the declaration, using the declaration as context and a fixed
    // flag value.
    return JSFormatUtil.formatType(type.getJSType(), type, 8193);
  }

  @NotNull
  private String getTypeSeparator() {
    // The separator is chosen from this presentation's own element, not from the element passed to
    // the build method.
    return JSSymbolPresentationProvider.getDefaultTypeSeparator(element.getElement());
  }
}
