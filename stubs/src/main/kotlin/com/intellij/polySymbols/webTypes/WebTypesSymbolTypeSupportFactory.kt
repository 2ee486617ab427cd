// Stand-in for the poly-symbols framework: extension `com.intellij.polySymbols.webTypes.symbolTypeSupportFactory`,
// which gives a Web Types document the support of the types its symbols are written in.
package com.intellij.polySymbols.webTypes

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.utils.PolySymbolTypeSupport
import com.intellij.polySymbols.webTypes.json.WebTypes

interface WebTypesSymbolTypeSupportFactory {
  fun createTypeSupport(webTypes: WebTypes, project: Project?, context: List<VirtualFile>): PolySymbolTypeSupport
}
