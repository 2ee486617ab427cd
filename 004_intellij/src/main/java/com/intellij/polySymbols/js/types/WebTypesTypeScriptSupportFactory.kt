/*
 * Implements the web-types type-support factory. It returns a TypeScriptSymbolTypeSupport built
 * from the given project, which may be null, the context files and the web-types definition's
 * name.
 */
package com.intellij.polySymbols.js.types

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.utils.PolySymbolTypeSupport
import com.intellij.polySymbols.webTypes.WebTypesSymbolTypeSupportFactory
import com.intellij.polySymbols.webTypes.json.WebTypes

internal class WebTypesTypeScriptSupportFactory : WebTypesSymbolTypeSupportFactory {
  override fun createTypeSupport(webTypes: WebTypes, project: Project?, context: List<VirtualFile>): PolySymbolTypeSupport =
    TypeScriptSymbolTypeSupport(project, context, webTypes.name)
}
