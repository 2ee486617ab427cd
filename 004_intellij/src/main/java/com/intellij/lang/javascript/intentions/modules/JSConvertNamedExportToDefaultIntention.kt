/*
 * Supports turning a named ES6 export into a default export. It finds the named export from an
 * element, either through an export specifier (a local export or a re-export) or through an
 * `export` modifier on a declaration, reached directly or through an import specifier that
 * resolves to it. findUsagesInImports then runs one reference search and sorts the hits from other
 * modules into import specifiers, re-export specifiers, `export *` declarations and qualified or
 * destructured references. The rewrite helpers each build new PSI from source text, reformat it,
 * and put it next to or in place of the element they are called on.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.psi.JSDestructuringProperty
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.parents

/**
 * For a var statement, only a single-variable statement gives an element, so `export const a = 1,
 * b = 2` gives null; any other owner is returned itself.
 */
private fun JSAttributeListOwner.getExportedElement(): JSAttributeListOwner? =
  when (this) {
    is JSVarStatement -> variables.singleOrNull() as? JSAttributeListOwner
    else -> this
  }

/**
 * The specifier lookup is tried first, so an `export { x }` specifier wins over an `export`
 * modifier; the result is null when neither lookup matches.
 */
internal fun PsiElement.findNamedExport(): NamedExport? {
  return findNamedExportWithSpecifier()
         ?: findNamedExportViaAttribute()
}

/**
 * Starts from the element's outermost exported ancestor, or else from whatever an enclosing import
 * specifier resolves to. The exported name comes from the exported element, so an element without
 * a name gives null.
 */
private fun PsiElement.findNamedExportViaAttribute(): NamedExportViaAttribute? {
  val attributeListOwner =
    getAttributeListOwnerWithExport()
    ?: PsiTreeUtil.getParentOfType(this, ES6ImportSpecifier::class.java, false)?.getRelatedAttributeListOwner()
    ?: return null
  val exportedElement = attributeListOwner.getExportedElement() ?: return null
  val exportedName = exportedElement.name ?: return null
  return NamedExportViaAttribute(exportedElement, attributeListOwner, exportedName)
}

/**
 * The alias name is used first, so `export { a as b }` is exported as b. A declaration whose
 * isReExport is true gives a NamedReExport; any other declaration gives a NamedExportViaSpecifier.
 */
private fun PsiElement.findNamedExportWithSpecifier(): NamedExport? {
  val exportSpecifier =
    PsiTreeUtil.getParentOfType(this, ES6ExportSpecifier::class.java, false)
    ?: PsiTreeUtil.getParentOfType(this, ES6ImportSpecifier::class.java, false)?.getRelatedExportSpecifier()
    ?: return null
  val exportedElement = exportSpecifier.getExportedElement() ?: return null
  val exportedName = exportSpecifier.alias?.name ?: exportSpecifier.name ?: return null
  return when {
    exportSpecifier.declaration?.isReExport == true -> NamedReExport(exportedElement, exportSpecifier, exportedName)
    else -> NamedExportViaSpecifier(exportedElement, exportSpecifier, exportedName)
  }
}

/**
 * With an alias, the alias element itself is the exported element. Otherwise resolution is
 * followed: an `export default` assignment is unwrapped, and anything that is neither an alias nor
 * an attribute-list owner gives null.
 */
private fun ES6ExportSpecifier.getExportedElement(): JSElement? {
  return alias ?: when (val resolved = resolve()) {
    is ES6ExportDefaultAssignment -> resolved.getExportedElement()
    is ES6ExportSpecifierAlias,
    is JSAttributeListOwner -> resolved as JSElement
    else -> null
  }
}

/**
 * Only a single, unambiguous resolve result is used. The export specifier the resolver went
 * through is preferred. Failing that, the resolved element is used if it is a specifier, or its
 * owning specifier if it is an alias.
 */
private fun ES6ImportSpecifier.getRelatedExportSpecifier(): ES6ExportSpecifier? {
  val result = multiResolve(false).singleOrNull()
  ((result as? JSResolveResult)?.status?.usedImportOrExport as? ES6ExportSpecifier)?.let { return it }

  return when (val element = result?.element) {
    is ES6ExportSpecifier -> element
    is ES6ExportSpecifierAlias -> element.findSpecifierElement() as? ES6ExportSpecifier
    else -> null
  }
}

private fun ES6ImportSpecifier.getRelatedAttributeListOwner(): JSAttributeListOwner? {
  val element = resolve() ?: return null
  return element.getAttributeListOwnerWithExport()
}

/**
 * lastOrNull on the upward sequence picks the outermost exported ancestor, for example the var
 * statement rather than a variable inside it if both carried the modifier.
 */
private fun PsiElement.getAttributeListOwnerWithExport(): JSAttributeListOwner? {
  return parents(true)
    .filterIsInstance<JSAttributeListOwner>()
    .filter { it.hasModifier(JSAttributeList.ModifierType.EXPORT) }
    .lastOrNull()
}

/**
 * All four lists come from one reference search over the exported element's use scope. Import and
 * export specifiers are kept only when isFromModule(exportModule) holds for them.
 */
internal fun NamedExport.findUsagesInImports(): NamedExportUsages {
  val exportModule = exportElement.containingFile
  val usages = ReferencesSearch.search(exportedElement, exportedElement.useScope)
  val defaultExportImportSpecifiers =
    usages.asSequence()
      .mapNotNull { PsiTreeUtil.getParentOfType(it.element, ES6ImportSpecifier::class.java, false) }
      .filter { it.isFromModule(exportModule) }
      .toList()
  val reExports =
    usages.asSequence()
      .mapNotNull { it.element }
      .filterIsInstance<ES6ExportSpecifier>()
      .filter { it.isFromModule(exportModule) }
      .toList()
  // imports from other modules that reach the export through an `export *` of the export module
  val namespaceReExports =
    usages.asSequence()
      .mapNotNull { PsiTreeUtil.getParentOfType(it.element, ES6ImportSpecifier::class.java, false) }
      .filter { !it.isFromModule(exportModule) }
      .map { importSpecifier ->
        val visited = HashSet<PsiElement>()
        // The result is discarded; the call is made so that visited is filled with the elements
        // passed through. Only export-all declarations from the export module are kept, and files
        // already in reExports are skipped. toSet removes duplicates when several imports go
        // through the same `export *`.
        ES6PsiUtil.resolveSymbolForSpecifier(importSpecifier, visited)
        visited.filterIsInstance<ES6ExportDeclaration>()
          .filter { declaration ->
            declaration.isExportAll
            && declaration.isFromModule(exportModule)
            && reExports.none { it.containingFile == declaration.containingFile }
          }
      }
      .flatten()
      .toSet()
      .toList()
  // Each reference expression is widened to the nearest ancestor named like the export; for
  // `ns.foo.bar` with name foo, this is `ns.foo`. Destructuring references count when the property
  // name matches. Both kinds must also resolve through the export module.
  val defaultExportReferences =
    usages.asSequence()
      .filterIsInstance<JSReferenceExpression>()
      .mapNotNull { it.getReferenceWithName(exportedName) }
      .filter { it.isResolvedFromModule(exportModule) }
      .toList() +
    usages.asSequence()
      .filterIsInstance<JSDestructuringPropertyReference>()
      .filter { (it.element as JSDestructuringProperty).name == exportedName && it.isResolvedFromModule(exportModule) }
      .toList()
  return NamedExportUsages(defaultExportImportSpecifiers, defaultExportReferences, reExports, namespaceReExports)
}

/**
 * References inside the export module itself never count. A match needs one resolve result whose
 * used import or export is in the export module or, when none was used, whose target is there.
 */
private fun PsiPolyVariantReference.isResolvedFromModule(exportModule: PsiFile): Boolean {
  if (element.containingFile == exportModule) return false
  val result = multiResolve(false).singleOrNull() as? JSResolveResult ?: return false
  return when {
    result.status.usedImportOrExport?.containingFile == exportModule -> true
    result.status.usedImportOrExport == null &&
    result.element?.containingFile == exportModule -> true
    else -> false
  }
}

/**
 * The search starts at the reference itself and goes outward, so the innermost match is returned.
 */
private fun JSReferenceExpression.getReferenceWithName(name: String): JSReferenceExpression? {
  return parents(true)
    .filterIsInstance<JSReferenceExpression>()
    .firstOrNull { it.referenceNameElement?.text == name }
}

/**
 * `export { a as b } from './m'` becomes `export { default as b } from './m'`, and an exported
 * name of default gives `export { default }`. The new declaration goes after the old one, then
 * this specifier is deleted.
 */
internal fun ES6ExportSpecifier.replaceWithReExportFromDefaultExport() {
  val exportName = alias?.name ?: name
  val exportSpecifierText = if (exportName == "default") "default" else "default as $exportName"
  val fromClause = declaration?.fromClause?.text
  val exportDeclarationText = "export {$exportSpecifierText} $fromClause"
  val exportDeclaration =
    JSPsiElementFactory.createJSSourceElement(exportDeclarationText, containingFile)
  CodeStyleManager.getInstance(project).reformat(exportDeclaration)
  declaration?.parent?.addAfter(exportDeclaration, declaration)
  delete()
}

/**
 * `export { a } from './m'` becomes `export { a as default } from './m'`, using the referenced
 * name, not the alias.
 */
internal fun ES6ExportSpecifier.replaceWithReExportAsDefault() {
  val exportSpecifierText = if (referenceName == "default") "default" else "$referenceName as default"
  val fromClause = declaration?.fromClause?.text
  val exportDeclarationText = "export {$exportSpecifierText} $fromClause"
  val exportDeclaration =
    JSPsiElementFactory.createJSSourceElement(exportDeclarationText, containingFile)
  CodeStyleManager.getInstance(project).reformat(exportDeclaration)
  declaration?.parent?.addAfter(exportDeclaration, declaration)
  delete()
}

internal fun ES6ExportSpecifier.replaceWithDefaultExport() {
  val defaultExportText = "export default $referenceName"
  val defaultExport =
    JSPsiElementFactory.createJSSourceElement(defaultExportText, containingFile)
  CodeStyleManager.getInstance(project).reformat(defaultExport)
  val exportDeclaration =
    PsiTreeUtil.getParentOfType(this, ES6ExportDeclaration::class.java, true)
    ?: return
  // A sole specifier lets the whole declaration be replaced. Otherwise only this specifier is
  // removed, and `export default name` goes after the declaration.
  if (exportDeclaration.exportSpecifiers.size == 1) {
    exportDeclaration.replace(defaultExport)
  }
  else {
    delete()
    exportDeclaration.parent.addAfter(defaultExport, exportDeclaration)
  }
}

/**
 * The owner keeps its place in the file. applyExportStatus is called on it with false, then
 * `export default <exportName>` is added right after it.
 */
internal fun JSAttributeListOwner.replaceWithDefaultExport(exportName: String) {
  val defaultExportText = "export default $exportName"
  val defaultExport =
    JSPsiElementFactory.createJSSourceElement(defaultExportText, containingFile)
  CodeStyleManager.getInstance(project).reformat(defaultExport)
  applyExportStatus(this, false)
  parent.addAfter(defaultExport, this)
}

/**
 * Does nothing when the import already has a default binding. The alias, or else the name, becomes
 * the binding, and requireNotNull throws if both are null.
 */
internal fun ES6ImportSpecifier.convertToDefaultImport() {
  val importDeclaration = declaration ?: return
  if (importDeclaration.importedBindings.isNotEmpty()) return
  ES6ImportPsiUtil.insertBinding(importDeclaration, requireNotNull(alias?.name ?: name))
  delete()
}

/**
 * Adds `export {default as name}` with this declaration's from clause right after it, leaving this
 * declaration unchanged.
 */
internal fun ES6ExportDeclaration.addAfterExportDefaultAs(exportName: String) {
  val exportSpecifierText = "{default as $exportName}"
  val fromClause = fromClause?.text
  val exportDeclarationText = "export $exportSpecifierText $fromClause"
  val exportDeclaration = JSPsiElementFactory.createJSSourceElement(exportDeclarationText, containingFile)
  CodeStyleManager.getInstance(project).reformat(exportDeclaration)
  parent?.addAfter(exportDeclaration, this)
}
