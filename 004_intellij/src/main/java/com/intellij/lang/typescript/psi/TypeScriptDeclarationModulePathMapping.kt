package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.modules.JSNodeModuleStructure
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.openapi.vfs.VirtualFile

/**
 * Maps the module name of a declaration to the module it declares, when the name is computed from
 * a folder of type definitions.
 */
interface TypeScriptDeclarationModulePathMapping {
  /**
   * Tells whether this mapping handles the module name at all.
   */
  fun isAvailable(moduleName: String, structure: JSNodeModuleStructure): Boolean

  /**
   * Null when the name maps to no module.
   */
  fun getMappedModules(moduleName: String, structure: JSNodeModuleStructure, element: JSQualifiedNamedElement): VirtualFile?
}
