package com.intellij.javascript.web.js

import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement

/**
 * Finds declarations in the typings of the node modules that a file can import, and in the
 * `declare module` blocks of that file that augment them.
 */
object WebJSResolveUtil {

  /**
   * The declaration of class [symbolClass] named [symbolName] that node module [moduleName] exports, as seen from the file
   * of [scope] (its `export * from` modules included); else one that an augmentation of the module in that file declares.
   */
  @JvmStatic
  fun <T : PsiElement> resolveSymbolFromNodeModule(scope: PsiElement?, moduleName: String, symbolName: String, symbolClass: Class<T>): T? {
    // The original file, so that a non-physical copy still resolves against the real file's
    // folders.
    val file = scope?.containingFile?.originalFile ?: return null
    // A file with no virtual file skips the node_modules lookup; only augmentations can then
    // match.
    val typings = file.virtualFile?.let { findModuleTypings(it, file.project, moduleName) }
      ?.let { PsiManager.getInstance(file.project).findFile(it) }
    // The exports of the typings win; augmentations are searched only when no typings load or they
    // lack the symbol.
    return typings?.let { findExported(it, symbolName, symbolClass) }
           ?: getAugmentationMembers(scope, moduleName).firstOrNull { symbolClass.isInstance(it) && (it as PsiNamedElement).name == symbolName }
             ?.let(symbolClass::cast)
  }

  /** The interfaces named [name] that augmentations of module [moduleName] in the file of [scope] declare. */
  @JvmStatic
  fun getAugmentedInterfaces(scope: PsiElement?, moduleName: String, name: String): List<TypeScriptInterface> =
    getAugmentationMembers(scope, moduleName).filter(WebJSResolveUtilGetAugmentedInterfacesInlinedFilterIsInstanceClosure)
      .map { it as TypeScriptInterface }.filter { it.name == name }

  /** The method signatures named [memberName] that the augmented interfaces [interfaceName] of module [moduleName] add. */
  @JvmStatic
  fun resolveSymbolMethodsFromAugmentations(scope: PsiElement?, moduleName: String, interfaceName: String, memberName: String): List<TypeScriptFunctionSignature> =
    getAugmentedInterfaces(scope, moduleName, interfaceName).flatMap { it.findMembersByName(memberName) }
      .filter(WebJSResolveUtilResolveSymbolMethodsFromAugmentationsInlinedFilterIsInstanceClosure).map { it as TypeScriptFunctionSignature }

  /** The property signatures named [memberName] that the augmented interfaces [interfaceName] of module [moduleName] add. */
  @JvmStatic
  fun resolveSymbolPropertiesFromAugmentations(scope: PsiElement?, moduleName: String, interfaceName: String, memberName: String): List<TypeScriptPropertySignature> =
    getAugmentedInterfaces(scope, moduleName, interfaceName).flatMap { it.findMembersByName(memberName) }
      .filter(WebJSResolveUtilResolveSymbolPropertiesFromAugmentationsInlinedFilterIsInstanceClosure).map { it as TypeScriptPropertySignature }

  /** The typings (else the main file) of the package [moduleName] in the nearest node_modules folder above [file] that holds it. */
  private fun findModuleTypings(file: VirtualFile, project: com.intellij.openapi.project.Project, moduleName: String): VirtualFile? {
    var result: VirtualFile? = null
    // The nearest node_modules folder is tried first; a folder that lacks the package, or where
    // the package does not load, lets the search climb on.
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, file) { nodeModules ->
      result = nodeModules.findFileByRelativePath(moduleName)?.takeIf { it.isDirectory }
        ?.let { TypeScriptNodeSearchProcessor.TS_PROCESSOR.loadDirectory(it) }
      // Returning false stops the climb at the first package that loads.
      result == null
    }
    return result
  }

  private fun <T : PsiElement> findExported(module: PsiElement, name: String, symbolClass: Class<T>): T? {
    var found: T? = null
    // Stops at the first export matching both the class and the name; later ones of the same name
    // are never seen.
    ES6PsiUtil.processExportedElements(module) { element, _ ->
      if (symbolClass.isInstance(element) && (element as? PsiNamedElement)?.name == name) found = symbolClass.cast(element)
      found == null
    }
    return found
  }

  /** The declarations in the `declare module "[moduleName]"` blocks of the file of [scope]. */
  private fun getAugmentationMembers(scope: PsiElement?, moduleName: String): List<PsiElement> {
    // A scope with no file, or null, gives no members.
    val file = scope?.containingFile ?: return emptyList()
    // Only top-level module blocks are searched; the name is unquoted, so "x" and 'x' both match
    // x.
    return file.children.filter { it is TypeScriptModule && StringUtil.unquoteString(it.name ?: "") == moduleName }.flatMap { module ->
      val members = mutableListOf<PsiElement>()
      // Every declaration of the block is kept, in the order processed; a later block's members
      // follow an earlier block's.
      JSStubBasedPsiTreeUtil.processDeclarationsInScope(module, { element, _ -> members.add(element) }, false)
      members
    }
  }
}
