/*
 * Walks JavaScript and TypeScript PSI to find module specifiers and passes each one to abstract
 * hooks. It looks at dynamic import calls, TypeScript import-equals statements, ES6 from clauses,
 * and calls whose first argument is a literal. Every visit method first asks isAvailable. It then
 * passes the literal element, its text, its references, a lazy ImportResolver and a lazy
 * ModulePointerBuilder. Because resolution and pointer creation sit inside lambdas, a subclass
 * pays for module resolution only if it calls resolveImportModules. Require calls go to
 * processRequire; every other match goes to processImport.
 */
package com.intellij.lang.javascript.modules

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil.resolveModuleReferences
import com.intellij.lang.javascript.modules.InstallNodeModuleQuickFix.ES6FromClauseModuleElement
import com.intellij.lang.javascript.modules.InstallNodeModuleQuickFix.ModuleElement
import com.intellij.lang.javascript.modules.InstallNodeModuleQuickFix.StringLiteralModuleElement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.getChildStringLiteralWithText
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

abstract class JSModuleVisitor : JSElementVisitor() {

  /**
   * Deferred module lookup. Each call runs resolveModuleReferences again on the captured element,
   * so nothing is cached between calls.
   */
  fun interface ImportResolver {
    fun resolveImportModules(): Collection<PsiElement>
  }

  /**
   * Deferred factory for the ModuleElement a hook may act on. In the shown builders, each call
   * returns a new instance.
   */
  fun interface ModulePointerBuilder {
    fun createPointer(): ModuleElement
  }

  /**
   * Checked first in every visit method. Returning false skips the element before any PSI lookup
   * or resolution.
   */
  protected abstract fun isAvailable(element: PsiElement): Boolean

  protected abstract fun processRequire(element: JSCallExpression,
                                        argument: JSLiteralExpression,
                                        importResolver: ImportResolver,
                                        pointerBuilder: ModulePointerBuilder)

  protected abstract fun processImport(
    literalElement: PsiElement,
    quotedLiteralValue: String,
    references: Array<out PsiReference>,
    importResolver: ImportResolver,
    pointerBuilder: ModulePointerBuilder,
  )

  override fun visitES6ImportCall(importCall: ES6ImportCall) {
    if (!isAvailable(importCall)) return

    // Nothing happens when stringArgument is null. getText passes the literal's raw source, so the
    // quotes are included.
    importCall.stringArgument?.let { arg ->
      processImport(arg, arg.getText(), arg.references, createLiteralValueResolver(arg),
                    createLiteralPointerBuilder(arg))
    }
  }

  override fun visitTypeScriptImportStatement(importStatement: TypeScriptImportStatement) {
    if (!isAvailable(importStatement)) return

    val ref: TypeScriptExternalModuleReference = importStatement.externalModuleReference ?: return
    // A missing external reference, string child or text ends the visit silently. The string's
    // value, not the element text, is passed on.
    val pair = getChildStringLiteralWithText(ref) ?: return
    val pathElement = pair.second
    val qName = pair.first ?: return
    // Resolution starts from the external module reference, not from the literal.
    processImport(pathElement, qName, ref.references, ImportResolver { resolveModuleReferences(ref) },
                  createLiteralPointerBuilder(pathElement))
  }

  private fun createLiteralValueResolver(argument: JSLiteralExpression): ImportResolver {
    return ImportResolver { resolveModuleReferences(argument) }
  }

  override fun visitES6FromClause(fromClause: ES6FromClause) {
    if (!isAvailable(fromClause)) return

    val element = getChildStringLiteralWithText(fromClause)?.second ?: return
    // Throws IllegalStateException when the clause has no reference text, even though a string
    // literal child was found.
    val fromReferenceFiles = checkNotNull(fromClause.referenceText)
    // Unlike the other visits, this one resolves with the extra true flag. Its pointer targets the
    // whole from clause rather than the string literal.
    processImport(element, fromReferenceFiles, fromClause.getReferences(), ImportResolver { resolveModuleReferences(fromClause, true) },
                  object : ModulePointerBuilder {
                    override fun createPointer(): ModuleElement {
                      return ES6FromClauseModuleElement(fromClause)
                    }
                  })
  }

  override fun visitJSCallExpression(node: JSCallExpression) {
    if (!isAvailable(node)) return

    // Only a literal first argument counts. A call such as require(name) with a variable argument
    // is ignored.
    if (node.arguments.isEmpty()) return
    val argument = node.arguments[0]
    if (argument !is JSLiteralExpression) return

    // A call for which isRequireCall is true never reaches processImport, even if
    // isImportPhaseCall would also hold.
    if (node.isRequireCall) {
      processRequire(node, argument, createLiteralValueResolver(argument), createLiteralPointerBuilder(argument))
    }
    else if (node.isImportPhaseCall) {
      processImport(argument, argument.getText(), argument.references, createLiteralValueResolver(argument),
                    createLiteralPointerBuilder(argument))
    }
  }

  private fun createLiteralPointerBuilder(argument: PsiElement): ModulePointerBuilder {
    return object : ModulePointerBuilder {
      override fun createPointer(): ModuleElement {
        return StringLiteralModuleElement(argument)
      }
    }
  }
}
