/*
 * Turns the import that NodeImportCandidate would produce for a Node.js core module into one that
 * names the "node:"-prefixed module. createDescriptor first builds the base descriptor, then the
 * companion finds the TypeScript module declaration that descriptor comes from and looks in the
 * same context for a sibling declaration named with "node:". The imported element is kept and only
 * the module part changes. If any lookup fails, the result is null rather than the plain
 * descriptor.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor
import com.intellij.lang.javascript.modules.imports.providers.NodeSecureImports.NODE_SCHEMA
import com.intellij.lang.javascript.modules.imports.providers.NodeSecureImports.SCHEMA_MARKER
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.psi.PsiElement
import kotlin.streams.asSequence

class NodeSecureImportCandidate(name: String, candidate: PsiElement, place: PsiElement, context: JSImportPlaceInfo.ImportContext) : NodeImportCandidate(name, candidate, place, context) {
  override fun createDescriptor(): JSImportDescriptor? {
    // With no base descriptor there is nothing to rewrite, so the candidate gets no descriptor at
    // all.
    val baseDescriptor = super.createDescriptor() ?: return null
    return createSecureDescriptor(baseDescriptor)
  }

  companion object {
    private const val PREFIX = "module:"

    private fun createSecureDescriptor(descriptor: JSImportDescriptor): JSImportDescriptor? {
      val moduleDescriptor = descriptor.getModuleDescriptor()
      val secureModuleDescriptor = getSecureModuleDescriptor(moduleDescriptor) ?: return null
      // Keeps the imported element of the base descriptor and pairs it with the prefixed module.
      return JSSimpleImportDescriptor(secureModuleDescriptor, descriptor as JSImportedElementDescriptor)
    }

    // Maps a plain core module declaration (e.g. "fs") to its "node:"-prefixed sibling declaration.
    private fun getSecureModuleDescriptor(moduleDescriptor: JSModuleDescriptor): JSModuleDescriptor? {
      val moduleParent = moduleDescriptor.module as? TypeScriptModule ?: return null
      val context = moduleParent.context ?: return null
      val moduleName = moduleParent.name?.substringAfter(PREFIX, "") ?: return null
      // The declaration must be the one the descriptor names: declaration "module:fs" passes for
      // module name "fs".
      if (moduleName != moduleDescriptor.moduleName) return null
      // A name that already has a schema, such as "node:fs", is skipped, so "node:node:fs" is
      // never looked up.
      if (moduleName.contains(SCHEMA_MARKER)) return null
      // For "fs" this gives "node:fs", and the sibling searched for below is named
      // "module:node:fs".
      val secureModuleName = NODE_SCHEMA + moduleName
      val secureModule = JSStubBasedPsiTreeUtil.getFilteredFileOrModuleChildrenStream(context, JSExtendedLanguagesTokenSetProvider.TYPESCRIPT_MODULES,
                                                                                      TypeScriptModule::class.java)
                           .asSequence()
                           .firstOrNull { it.name == PREFIX + secureModuleName } ?: return null
      // No secure descriptor is produced when no sibling declaration is found, so the module is
      // never null.
      return JSModuleDescriptor.SimpleModuleDescriptor(secureModule, secureModuleName)
    }
  }
}
