/*
 * Predicate that is true only for TypeScript modules whose isExternal flag is set.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule

internal object TypeScriptConfigServiceImplCompanionHasExternalTypeScriptModuleClosure : (TypeScriptModule) -> Boolean {
  override fun invoke(module: TypeScriptModule): Boolean {
    return module.isExternal
  }
}
