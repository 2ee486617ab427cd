package com.intellij.lang.javascript.modules.imports;

/**
 * The kind of an import or export: what an import statement binds.
 */
public interface JSImportExportType {
  /** `import "module"`: binds nothing. */
  boolean isBare();

  /** `import name from "module"` */
  boolean isDefault();

  /** `import {name} from "module"` */
  boolean isSpecifier();

  /** `import name = Namespace.name` */
  boolean isNamespace();

  /** Several imports made together, such as a namespace with the import of its module. */
  boolean isComposite();

  /** `import name = require("module")` */
  boolean isTypeScriptRequire();

  /** An ES6 import: bare, default, specifier or `import * as name`. */
  boolean isES6();
}
