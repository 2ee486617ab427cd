// Stand-in for the JavaScript language core: the PSI of TypeScriptTemplateLiteralType.
package com.intellij.lang.javascript.psi.ecma6;

import java.util.List;

public interface TypeScriptTemplateLiteralType extends JSTypeDeclaration {
  List<String> getTexts();
}
