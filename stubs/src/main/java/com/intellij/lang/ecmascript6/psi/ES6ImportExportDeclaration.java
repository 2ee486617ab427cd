// Stand-in for the JavaScript language core: an import or export declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportExportDeclaration extends JSElement {
  ES6FromClause getFromClause();

  ImportExportPrefixKind getImportExportPrefixKind();

  /** The word after `import` or `export`: none, `type`, or either where both would do. */
  enum ImportExportPrefixKind { IMPORT, IMPORT_TYPE, IMPORT_TYPE_OR_SIMPLE }
}
