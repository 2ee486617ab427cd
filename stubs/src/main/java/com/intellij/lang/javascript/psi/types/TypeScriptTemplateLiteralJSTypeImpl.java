// Stand-in for the JavaScript language core: a TypeScript template literal type, such as `` `a${string}` ``.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public final class TypeScriptTemplateLiteralJSTypeImpl extends JSTypeImpl {
  private TypeScriptTemplateLiteralJSTypeImpl(String text, JSTypeSource source) {
    super(text, source);
  }

  /** The template of [texts] with [types] between them, one type after each text but the last. */
  public static JSType createType(List<String> texts, List<? extends JSType> types, boolean isForeign, JSTypeSource source) {
    StringBuilder text = new StringBuilder("`");
    for (int i = 0; i < texts.size(); i++) {
      text.append(texts.get(i));
      if (i < types.size()) text.append("${").append(types.get(i).getTypeText()).append("}");
    }
    return new TypeScriptTemplateLiteralJSTypeImpl(text.append("`").toString(), source);
  }
}
