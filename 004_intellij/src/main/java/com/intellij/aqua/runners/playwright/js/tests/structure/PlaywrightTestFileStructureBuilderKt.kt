/*
 * Provides helpers for the builder. They recognise test name arguments, locate the function
 * argument of a test call, walk one scope level for candidate calls, and check whether a file's
 * config graph includes the Playwright package. scanLevel visits the direct children of a scope
 * and descends into function bodies, loop bodies and function-valued variable initializers. It
 * hands each call with a reference callee to a callback, which decides what the call is. Test
 * names come from quoted literals, template strings or references, with a per-API default when no
 * text is available.
 */
@file:JvmName("PlaywrightTestFileStructureBuilderKt")

package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.javascript.testFramework.util.JsPsiUtils
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.config.graph.JSConfigGraphCache
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSLoopStatement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.psi.util.PsiUtilCore

/**
 * Returns the first argument that is a function expression and skips all other arguments; returns
 * null when no such argument exists or the call has no argument list.
 */
internal fun JSCallExpression.findTestNodeFn(): JSFunctionExpression? {
  return argumentList?.arguments?.firstNotNullOfOrNull {
    if (it is JSFunctionExpression) {
      return@firstNotNullOfOrNull it
    }
    else {
      return@firstNotNullOfOrNull null
    }
  }
}

/**
 * Pretty text is used only for a name-like expression and only when it is not null. Otherwise the
 * API's defaultTestAnnotation is returned, which may itself be null.
 */
internal fun resolveTestNodeName(nameExpression: JSExpression, playwrightTestCallApi: PlaywrightTestCallApi): String? {
  if (isTestNodeNameExpression(nameExpression)) {
    val name = JsPsiUtils.getPrettyText(nameExpression)
    if (name != null) {
      return name
    }
  }
  return playwrightTestCallApi.defaultTestAnnotation
}


/**
 * Only the first argument is considered, so test(42, fn) has no name expression and the builder
 * skips that call.
 */
internal fun JSCallExpression.findNameExpression(): JSExpression? {
  val possibleNameExpression = argumentList?.arguments?.firstOrNull()
  return if (isTestNodeNameExpression(possibleNameExpression)) possibleNameExpression else null
}

/**
 * Unquoted literals such as numbers do not count, but a reference, for example a constant holding
 * the title, is accepted.
 */
private fun isTestNodeNameExpression(possibleNameExpression: JSExpression?): Boolean {
  return possibleNameExpression is JSStringTemplateExpression ||
         possibleNameExpression is JSLiteralExpression && possibleNameExpression.isQuotedLiteral ||
         possibleNameExpression is JSReferenceExpression
}

/**
 * Children of other kinds, such as if or try statements, are not entered, so calls inside them are
 * not passed to the callback.
 */
internal fun scanLevel(
  contextElement: JSElement,
  processCallExpression: (JSReferenceExpression, JSCallExpression) -> Unit,
) {
  for (child in contextElement.children) {
    when (child) {
      is JSExpressionStatement -> {
        // Only statements whose whole expression is a call with a reference callee count; a call
        // wrapped in another expression is skipped.
        val expression = child.expression as? JSCallExpression ?: continue
        val referenceExpression = expression.methodExpression as? JSReferenceExpression ?: continue
        processCallExpression(referenceExpression, expression)
      }
      is JSCallExpression -> {
        val referenceExpression = child.methodExpression as? JSReferenceExpression ?: continue
        processCallExpression(referenceExpression, child)
      }
      is JSFunction -> {
        // A declared function's body is scanned with the same callback, so tests inside a helper
        // function are collected where the function is declared.
        child.block?.let { scanLevel(it, processCallExpression) }
      }
      is JSLoopStatement -> {
        child.body?.let { scanLevel(it, processCallExpression) }
      }
      is JSVarStatement -> {
        // Only initializers that are functions with a block are followed.
        for (declaration in child.declarations) {
          (declaration.initializer as? JSFunction)?.let {
            it.block?.let { block ->
              scanLevel(block, processCallExpression)
            }
          }
        }
      }
    }
  }
}

/**
 * Iterates the raw PSI children of the argument list; function arguments without a block are
 * skipped.
 */
internal fun forEachCallExpressionCallbackBlock(callExpression: JSCallExpression, action: (JSBlockStatement) -> Unit) {
  val children = callExpression.argumentList?.children ?: return
  for (fnArgument in children) {
    if (fnArgument is JSFunction) {
      fnArgument.block?.let(action)
    }
  }
}

/**
 * Returns false when the file has no virtual file, when the package cannot be resolved from the
 * file, or when the resolved module's file lies outside the file-scope graph of the preferred
 * TypeScript config. Only the first resolved module is checked.
 */
internal fun hasPlaywrightImportInGraph(jsFile: JSFile): Boolean {
  val virtualFile = PsiUtilCore.getVirtualFile(jsFile) ?: return false
  val modules = JSFileReferencesUtil.resolveModuleReference(jsFile, "@playwright/test")
  val module = modules.firstOrNull() ?: return false
  val config = TypeScriptConfigUtil.getPreferableConfig(jsFile, true)
  val graph = JSConfigGraphCache.getService(jsFile.project).getFileScopeInConfigContextGraph(virtualFile, config)
  val virtualFile1 = module.containingFile.virtualFile
  return graph.containsFile(virtualFile1)
}
