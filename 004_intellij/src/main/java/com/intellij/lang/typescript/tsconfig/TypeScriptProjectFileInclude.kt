/*
 * Declares a TypeScript project file include that adds nothing of its own, passing the file,
 * resolver, optional types root and context straight to JSProjectFileInclude.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.JSFileImportsResolver
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.config.JSProjectFileInclude
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptProjectFileInclude(file: VirtualFile, resolver: JSFileImportsResolver, typesRoot: VirtualFile?, context: JSImportResolveContext) :
  JSProjectFileInclude(file, resolver, typesRoot, context)
