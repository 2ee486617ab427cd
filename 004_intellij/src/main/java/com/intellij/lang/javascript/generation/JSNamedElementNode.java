/*
 * A chooser node for a named JavaScript element, whose label and icon are computed once when the
 * node is built. The label is the name or computed property name, then "?" if the element is
 * optional. After that comes either a parameter list and return type for functions, or a ": type"
 * suffix for other type owners. The icon is the element's visibility-aware icon, with a read or
 * write access marker merged in for getters and setters.
 */
package com.intellij.lang.javascript.generation;

import com.intellij.javascript.JSParameterInfoHandlerKt;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

public class JSNamedElementNode extends JSChooserElementNode{
  public JSNamedElementNode(JSPsiNamedElementBase namedElement) {
    super(namedElement, buildTextFor(namedElement), buildIcon(namedElement));
  }

  private static Icon buildIcon(JSPsiNamedElementBase namedElement) {
    Icon icon = namedElement.getIcon(Iconable.ICON_FLAG_VISIBILITY);
    if (namedElement instanceof JSFunction function) {
      Icon rwAccessIcon = null;
      // The getter check comes first, so a function reporting both getter and setter gets the read
      // marker.
      if (function.isGetProperty()) rwAccessIcon = PlatformIcons.VARIABLE_READ_ACCESS;
      else if (function.isSetProperty()) rwAccessIcon = PlatformIcons.VARIABLE_WRITE_ACCESS;

      if (rwAccessIcon != null) icon = mergeWithAccessIcon(icon, rwAccessIcon);
    }

    return icon;
  }

  @NlsSafe
  private static String buildTextFor(JSPsiNamedElementBase namedElement) {
    String name = JSPsiImplUtils.getNameOrComputedPropertyName(namedElement, false);
    // A null name becomes an empty string, so the rest of the label is still built.
    StringBuilder text = new StringBuilder(name != null ? name : "");

    if (namedElement instanceof JSOptionalOwner && ((JSOptionalOwner)namedElement).isOptional()) {
      text.append("?");
    }

    if (namedElement instanceof JSFunction function) {
      text.append("(");
      JSParameterList parameterList = function.getParameterList();
      // Without a parameter list the label still gets "()".
      if (parameterList != null) {
        JSParameterListElement[] parameters = parameterList.getParameters();
        // A ", " goes before every parameter except the first, so two parameters yield "name(" +
        // sig1 + ", " + sig2 + ")".
        for (int i = 0; i < parameters.length; i++) {
          JSParameterListElement param = parameters[i];
          if (i != 0) text.append(", ");
          text.append(JSParameterInfoHandlerKt.getSignatureForParameter(param, null,
                                               type -> type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)));
        }
      }
      text.append(")");
      JSType returnType = function.getReturnType();
      // With no known return type, the ": " suffix is left off.
      if (returnType != null) {
        text.append(": ").append(returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
      }
    } else if (namedElement instanceof JSTypeOwner) {
      appendType(text, ((JSTypeOwner)namedElement).getJSType(), namedElement);
    }
    return text.toString();
  }
  private static void appendType(StringBuilder text, JSType type, PsiElement context) {
    // the expanded form is only used when it turns out to be a function type
    JSType expanded = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type, context);
    // Otherwise the original, unexpanded type is what gets shown.
    if (expanded instanceof JSFunctionType) type = expanded;

    String typeText = null;
    if (type != null) typeText = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);

    // A null type or null type text leaves the label without a colon.
    if (typeText != null) text.append(": ").append(typeText);
  }
}
