// Stand-in for the JavaScript language core: the parser definition of TypeScript files, of which only the
// file element type is used here (there is no parser).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.types.JSFileElementType;

public final class TypeScriptParserDefinition {
  public static final JSFileElementType TS_FILE = JSFileElementType.forLanguage(TypeScriptLanguageDialect.INSTANCE);

  private TypeScriptParserDefinition() {
  }
}
