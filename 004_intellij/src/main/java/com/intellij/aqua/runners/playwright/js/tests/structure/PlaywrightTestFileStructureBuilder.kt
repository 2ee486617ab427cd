/*
 * Builds a PlaywrightTestFileStructure for a JS file by scanning its code for calls recognized as
 * Playwright test or suite calls. An ES module whose config graph does not reach the Playwright
 * package is returned empty without scanning. Scanning recurses. A suite call's function body is
 * scanned with that suite as parent. The callback blocks of any other call are scanned with the
 * current parent, so tests nested in helper or hook calls still attach. After scanning,
 * postProcess indexes the tree, but only when something was found. The companion holds one shared
 * builder instance.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSModuleStatusOwner
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSSourceElement

class PlaywrightTestFileStructureBuilder : AbstractTestFileStructureBuilder<PlaywrightTestFileStructure>() {
  override fun buildTestFileStructure(jsFile: JSFile): PlaywrightTestFileStructure {
    val structure = PlaywrightTestFileStructure(jsFile)

    // ES modules are only scanned when they import Playwright somewhere in their import graph
    if (jsFile.getModuleStatus() == JSModuleStatusOwner.ModuleStatus.ES6 && !hasPlaywrightImportInGraph(jsFile)) {
      return structure
    }

    collectTestsBasedOnTypes(jsFile, structure)

    if (!structure.isEmpty()) {
      structure.postProcess()
    }
    return structure
  }

  /**
   * A null parent means that found elements go to the file's top level.
   */
  private fun collectTestsBasedOnTypes(
    context: JSElement,
    structure: PlaywrightTestFileStructure,
    parent: PlaywrightTestStructureSuite? = null,
  ) {
    scanLevel(context) { referenceExpression, callExpression ->
      val argumentList = callExpression.argumentList ?: return@scanLevel

      val playwrightTestStructureElement =
        findPlaywrightTestStructureElement(referenceExpression, callExpression, argumentList, parent)

      if (playwrightTestStructureElement == null) {
        forEachCallExpressionCallbackBlock(callExpression) { block ->
          // not a test node itself: look for tests inside its function arguments
          collectTestsBasedOnTypes(block, structure, parent)
        }
        return@scanLevel
      }

      if (playwrightTestStructureElement is PlaywrightTestStructureSuite) {
        // The suite body is the first function argument's block. When that function has no block,
        // the function itself is scanned, but only if its kind is SIMPLE.
        val suiteFnContext: JSSourceElement? = callExpression.findTestNodeFn()?.let { fn -> fn.block ?: fn.takeIf { it.kind == JSFunction.FunctionKind.SIMPLE } }
        if (suiteFnContext != null) {
          collectTestsBasedOnTypes(suiteFnContext, structure, playwrightTestStructureElement)
        }
      }

      // The element is attached only after its own body has been scanned, so a suite is added with
      // its nested elements already collected.
      if (parent != null) {
        parent.nodes.addChild(playwrightTestStructureElement)
      }
      else {
        structure.nodes.addChild(playwrightTestStructureElement)
      }
    }
  }

  private fun findPlaywrightTestStructureElement(
    referenceExpression: JSReferenceExpression,
    callExpression: JSCallExpression,
    argumentList: JSArgumentList,
    parent: PlaywrightTestStructureSuite? = null,
  ): AbstractPlaywrightTestStructureElement? {
    // Only calls with two or three arguments qualify, such as test(title, fn) or test(title,
    // details, fn); calls with one argument or four arguments are ignored.
    val length = argumentList.arguments.size
    if (length !in 2..3) {
      return null
    }

    val nameExpression = callExpression.findNameExpression() ?: return null
    // The callee must resolve to a known Playwright call API, otherwise the call is not a test
    // node.
    val api = findPlaywrightTestCallApiByType(referenceExpression) ?: return null
    val name = resolveTestNodeName(nameExpression, api) ?: return null

    // The API's isTestsGroup flag decides between a suite node and a test node.
    return if (api.isTestsGroup)
      PlaywrightTestStructureSuite(callExpression, referenceExpression, nameExpression, name, parent)
    else
      PlaywrightTestStructureTest(callExpression, referenceExpression, nameExpression, name, parent)
  }

  companion object {
    val instance: PlaywrightTestFileStructureBuilder = PlaywrightTestFileStructureBuilder()
  }
}
