// Stand-in for the JavaScript language core: the parser definition of TypeScript JSX files, of which only the
// file element type is used here (there is no parser).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.types.JSFileElementType;

public final class TypeScriptJSXParserDefinition {
  public static final JSFileElementType TSX_FILE = JSFileElementType.forLanguage(TypeScriptJSXLanguageDialect.INSTANCE);

  private TypeScriptJSXParserDefinition() {
  }
}
