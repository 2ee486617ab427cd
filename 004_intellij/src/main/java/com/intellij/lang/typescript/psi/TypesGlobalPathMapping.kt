/*
 * Maps module names to declaration files when module names are calculated relative to the global
 * types directory. The lookup starts from the context element's file, finds the nearest
 * node_modules resolve root above it, falls back to node_modules in the guessed project directory,
 * and delegates the search to TypesModulePathMapping.findInNodeModules.
 */
package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.modules.JSNodeModuleStructure
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

class TypesGlobalPathMapping : TypeScriptDeclarationModulePathMapping {

  /**
   * The mapping applies only when the structure's directory is exactly the global types directory;
   * moduleName does not affect this check.
   */
  override fun isAvailable(moduleName: String, structure: JSNodeModuleStructure): Boolean =
    structure.directoryToCalcModuleName == TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory()

  override fun getMappedModules(moduleName: String,
                                structure: JSNodeModuleStructure,
                                element: JSQualifiedNamedElement): VirtualFile? = TypesGlobalPathMapping.getMappedFile(moduleName, element)

  companion object {

    fun getMappedFile(moduleName: String, context: PsiElement?): VirtualFile? {
      // Returns null for a null context, or for an element with no containing file or no backing
      // virtual file.
      val vFile = context?.containingFile?.virtualFile ?: return null
      val nodeModules = NodeModuleUtil.findUpClosestNodeModulesResolveRoot(vFile) ?:
                        context.project.guessProjectDir()?.findChild("node_modules")
      return nodeModules?.let { TypesModulePathMapping.findInNodeModules(it, moduleName) }
    }

  }

}
