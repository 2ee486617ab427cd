// Stand-in for the JavaScript language core: sets of TypeScript element types.
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.psi.tree.TokenSet;

public interface BasicTypeScriptElementTypes {
  TokenSet VAR_STATEMENTS = TokenSet.create(JSElementTypesImpl.VAR_STATEMENT, JSElementTypesImpl.FIELD_STATEMENT, TypeScriptElementTypes.ENUM_FIELD_STATEMENT);
}
