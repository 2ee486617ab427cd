// Stand-in for the JavaScript language core: sets of element types shared by the JavaScript dialects.
package com.intellij.lang.javascript;

import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.tree.TokenSet;

public final class JSExtendedLanguagesTokenSetProvider {
  public static final TokenSet CLASSES = TokenSet.create(JSElementTypesImpl.CLASS, JSElementTypesImpl.CLASS_EXPRESSION, JSElementTypesImpl.TYPESCRIPT_CLASS,
                                                         JSElementTypesImpl.TYPESCRIPT_CLASS_EXPRESSION, JSElementTypesImpl.TYPESCRIPT_INTERFACE);
  public static final TokenSet MODULE_EMBEDDED_CONTENTS =
    TokenSet.create(JSElementTypesImpl.MOD_EMBEDDED_CONTENT, JSElementTypesImpl.MOD_ES6_EMBEDDED_CONTENT, JSElementTypesImpl.MOD_TS_EMBEDDED_CONTENT,
                    JSElementTypesImpl.MOD_TSX_EMBEDDED_CONTENT, JSElementTypesImpl.MOD_FLOW_EMBEDDED_CONTENT);
  public static final TokenSet VARIABLES =
    TokenSet.create(JSElementTypesImpl.VARIABLE, JSElementTypesImpl.FIELD, TypeScriptElementTypes.TYPESCRIPT_VARIABLE, TypeScriptElementTypes.TYPESCRIPT_FIELD,
                    TypeScriptElementTypes.TYPESCRIPT_ENUM_FIELD, JSElementTypesImpl.FORMAL_PARAMETER, TypeScriptElementTypes.TYPESCRIPT_PARAMETER);
  public static final TokenSet TYPESCRIPT_MODULES = TokenSet.create(JSElementTypesImpl.TYPESCRIPT_MODULE);
  public static final TokenSet DESTRUCTURING_ELEMENTS =
    TokenSet.create(JSElementTypesImpl.DESTRUCTURING_ELEMENT, JSElementTypesImpl.DESTRUCTURING_PARAMETER);
}
