/*
 * Converts a default export in ES6 modules into a named export and rewrites the sites that consume
 * it. findDefaultExport starts from any element and locates the related default export, either an
 * `export default` statement or a specifier aliased as `default`, also reaching it through an
 * import binding that resolves there. The usages property then searches references to that export
 * and keeps only those coming from the exporting file, grouped by the kind of site. The remaining
 * functions rewrite each kind of site: the export itself, default import bindings, `default as X`
 * import specifiers and re-export specifiers.
 */
package com.intellij.lang.javascript.intentions.modules

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.javascript.psi.JSDestructuringProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.parents

/**
 * The export-default statement is checked before the specifier form; null comes back when nothing
 * matches or the exported element has no name, as with an anonymous `export default function ()
 * {}`.
 */
internal fun PsiElement.findDefaultExport(): DefaultExport? {
  // A false strict flag lets the element itself match, not only its ancestors.
  val importedBinding: ES6ImportedBinding? = PsiTreeUtil.getParentOfType(this, ES6ImportedBinding::class.java, false)
  val exportDefaultAssignment: ES6ExportDefaultAssignment? =
    PsiTreeUtil.getParentOfType(this, ES6ExportDefaultAssignment::class.java, false)
    ?: importedBinding?.relatedExportDefaultAssignment
  if (exportDefaultAssignment != null) {
    val exportElement = exportDefaultAssignment.getExportedElement() ?: return null
    val exportedName: String = exportElement.name ?: return null
    return DefaultExportViaAssignment(exportElement, exportedName, exportDefaultAssignment)
  }

  val exportSpecifier = PsiTreeUtil.getParentOfType(this, ES6ExportSpecifier::class.java, false)
                        ?: importedBinding?.relatedExportSpecifier
  // Only `export { foo as default }` qualifies; a plain `export { foo }` falls through to null.
  if (exportSpecifier != null && exportSpecifier.alias?.name == "default") {
    val exportedElement: JSAttributeListOwner = exportSpecifier.resolve() as? JSAttributeListOwner ?: return null
    val exportedName: String = exportedElement.name ?: return null
    return DefaultExportViaSpecifier(exportedElement, exportedName, exportSpecifier)
  }

  return null
}

private val ES6ImportedBinding.relatedExportDefaultAssignment: ES6ExportDefaultAssignment?
  get() {
    // If the binding resolves to several default assignments or none, singleOrNull gives null and
    // no assignment is used.
    val exportDefaultAssignment = findReferencedElements().filterIsInstance<ES6ExportDefaultAssignment>().singleOrNull()
    if (isFromModule(exportDefaultAssignment?.containingFile)) {
      return exportDefaultAssignment
    }
    return null
  }

private val ES6ImportedBinding.relatedExportSpecifier: ES6ExportSpecifier?
  get() {
    val export = findReferencedElements().filterIsInstance<ES6ExportSpecifierAlias>().singleOrNull()
    if (!isFromModule(export?.containingFile)) {
      return null
    }
    // The binding resolves to the alias, so the enclosing specifier is looked up from it.
    return export?.findSpecifierElement() as? ES6ExportSpecifier
  }

internal val DefaultExport.usages: DefaultExportUsages
  get() {
    // For the specifier form the alias is searched, since imports refer to the `default` name
    // rather than to the local declaration.
    val elementToSearch = when (this) {
      is DefaultExportViaAssignment -> exportElement
      is DefaultExportViaSpecifier -> exportElement.alias ?: exportedElement
    }

    val exportModule = this.exportElement.containingFile

    val references = ReferencesSearch.search(elementToSearch, elementToSearch.useScope).findAll()

    val importedBindings = references
      .asSequence()
      .mapNotNull { it.element }
      .filterIsInstance<ES6ImportedBinding>()
      .filter { it.isFromModule(exportModule) }
      .toList()

    // Qualified accesses such as `ns.default.x` are reduced to their `ns.default` part, which must
    // resolve straight into the exporting file.
    val defaultReferences = references
      .asSequence()
      .filterIsInstance<JSReferenceExpression>()
      .mapNotNull { it.getDefaultImportReference() }
      .filter { it.isResolvedFromModule(exportModule) }
      .toList()

    // Covers patterns such as `const { default: foo } = ...` whose `default` key resolves into the
    // exporting file.
    val destructuredReferences = references
      .asSequence()
      .mapNotNull { it.element as? JSDestructuringProperty }
      .filter { it.name == "default" && it.isReferenceFromModule(exportModule) }
      .mapNotNull { it.reference }
      .toList()

    val defaultAliasedSpecifiers = references
      .asSequence()
      .mapNotNull { it.element }
      .filterIsInstance<ES6ImportSpecifier>()
      .filter { it.isDefault && it.isFromModule(exportModule) }
      .toList()

    val reExports = references
      .asSequence()
      .mapNotNull { it.element }
      .filterIsInstance<ES6ExportSpecifier>()
      .filter { it.isFromModule(exportModule) }
      .toList()

    // Member accesses and destructured keys go into one list, as both are plain references to
    // `default`.
    return DefaultExportUsages(importedBindings, defaultReferences + destructuredReferences, defaultAliasedSpecifiers, reExports)
  }

// True only for a single direct resolve into exportModule, not one going through another import or export
private fun PsiPolyVariantReference.isResolvedFromModule(exportModule: PsiFile?): Boolean {
  val result = multiResolve(false).singleOrNull() as? JSResolveResult ?: return false
  // A resolve that passed through some import or export counts as transitive, so re-exported
  // defaults are not rewritten here.
  val transitive = result.status.usedImportOrExport != null
  return !transitive && result.element?.containingFile == exportModule
}

private fun JSDestructuringProperty.isReferenceFromModule(exportModule: PsiFile?): Boolean {
  val destructuringReference = reference as? JSDestructuringPropertyReference ?: return false
  return destructuringReference.isResolvedFromModule(exportModule)
}

/**
 * The search starts at this expression itself and moves outward to the first qualifier named
 * `default`.
 */
private fun JSReferenceExpression.getDefaultImportReference(): JSReferenceExpression? {
  return parents(true).filterIsInstance<JSReferenceExpression>()
    .firstOrNull { it.referenceNameElement?.text == "default" }
}

internal fun convertDefaultExportToNamed(exportedElement: JSAttributeListOwner, exportDefaultAssignment: ES6ExportDefaultAssignment) {
  // For `export default class A {}` the statement is replaced by a fresh parse of `class A {}`;
  // for `export default A` the declaration lives elsewhere, so the statement is only deleted.
  // Either way the declaration is then marked exported.
  val exportElement = when (exportedElement) {
    exportDefaultAssignment.namedElement -> {
      val exportDefinition = JSPsiElementFactory.createJSSourceElement(exportedElement.text, exportDefaultAssignment.parent)
      exportDefaultAssignment.replace(exportDefinition) as JSAttributeListOwner
    }
    else -> {
      exportDefaultAssignment.delete()
      exportedElement
    }
  }
  applyExportStatus(exportElement, true)
}

internal fun ES6ImportedBinding.convertToSpecifier(exportName: String) {
  val declaration: ES6ImportDeclaration = PsiTreeUtil.getParentOfType(this, ES6ImportDeclaration::class.java, true) ?: return
  // The new specifier maps the export name to the binding's existing local name, so code using
  // that name keeps working; an unnamed binding throws.
  val info = ES6ImportPsiUtil.CreateImportExportInfo(exportName, requireNotNull(this.name), ES6ImportPsiUtil.ImportExportType.SPECIFIER)

  // Adding import specifier to an import statement with namespace import (`import * as Default from "..."`)
  // results in an invalid import `import {Exported} * as Default from "..."`,
  // so the specifier goes into a separate import declaration instead.
  val declarationToModify = declaration.takeIf { !it.hasNamespaceImport() } ?: declaration.copyWithEmptySpecifiers()
  // A failed insertion throws instead of deleting the binding and losing the import.
  ES6ImportPsiUtil.insertImportSpecifier(declarationToModify, info) ?: error("Can not insert specifier to $declarationToModify")

  // The default binding is removed only after the specifier exists.
  delete()
}

private fun ES6ImportDeclaration.hasNamespaceImport(): Boolean {
  return importedBindings.any { it.isNamespaceImport }
}

private fun ES6ImportDeclaration.copyWithEmptySpecifiers(): ES6ImportDeclaration {
  // The copy keeps only the module source, giving `import {} from "..."` for the new specifier.
  val declarationText = "import {} " + requireNotNull(fromClause).text
  val importDeclarationCopy = JSPsiElementFactory.createJSSourceElement(declarationText, this.containingFile)

  @Suppress("RedundantCast")
  return parent.addAfter(importDeclarationCopy, this) as? ES6ImportDeclaration ?: error("Can not copy import declaration $this")
}

internal fun ES6ImportSpecifier.convertDefaultToName(exportName: String) {
  val declaration: ES6ImportDeclaration = PsiTreeUtil.getParentOfType(this, ES6ImportDeclaration::class.java, true) ?: return
  // The `X` of `default as X` becomes the local name; a specifier without an alias throws.
  val info = ES6ImportPsiUtil.CreateImportExportInfo(exportName, requireNotNull(alias?.name), ES6ImportPsiUtil.ImportExportType.SPECIFIER)
  // The old specifier node is removed from the same declaration that then receives the new
  // specifier.
  declaration.node.removeChild(node)
  ES6ImportPsiUtil.insertImportSpecifier(declaration, info) ?: error("Can not insert specifier to $declaration")
}

internal fun ES6ExportSpecifier.replaceAlias(exportName: String) {
  val exportedAlias = alias?.name ?: name
  // For `export {default as X} from "m"` with export name `foo` this yields `foo as X`; if the
  // outward name already equals the export name, the bare name is used.
  val exportSpecifierText = if (exportName == exportedAlias) {
    exportName
  }
  else {
    "$exportName as $exportedAlias"
  }

  // A local export list has no from clause, so the new statement then gets none either.
  val fromClauseText = declaration?.fromClause?.text.orEmpty()
  val exportStatementText = "export {$exportSpecifierText} $fromClauseText"
  val exportStatement = JSPsiElementFactory.createJSSourceElement(exportStatementText, this.containingFile)
  // A new statement is added after the declaration and only this specifier is deleted, so any
  // sibling specifiers remain in the original statement.
  declaration?.parent?.addAfter(exportStatement, declaration)
  delete()
}
