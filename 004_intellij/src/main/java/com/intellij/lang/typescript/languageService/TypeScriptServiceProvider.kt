/*
 * Base for providers of TypeScript services. Subclasses supply the full list, and lookup for a
 * file returns the first service in list order that accepts it, or null when none does.
 */
package com.intellij.lang.typescript.languageService

import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
abstract class TypeScriptServiceProvider : JSLanguageServiceProvider {

  abstract override fun getAllServices(): List<TypeScriptService>

  final override fun getService(file: VirtualFile): TypeScriptService? {
    return getAllServices().firstOrNull { service -> service.isAcceptable(file) }
  }
}
