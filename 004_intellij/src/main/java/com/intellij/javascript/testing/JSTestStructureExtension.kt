/*
 * Adds test nodes to the JS structure view and hides the regular nodes they cover. getChildren
 * works only on test files: it collects non-empty test structures from the detectors and turns the
 * tests lying inside the expanded element into view nodes, descending through suites that enclose
 * that element. filterChildren then drops any regular child that sits inside an element the
 * extension contributed, so that code is not listed twice. getCurrentEditorElement returns null,
 * so this extension plays no part in choosing the node for the caret.
 */
package com.intellij.javascript.testing

import com.intellij.icons.AllIcons
import com.intellij.ide.structureView.StructureViewExtension
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.AbstractTestStructureElement
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.structureView.JSStructureViewElement
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase
import com.intellij.lang.javascript.structureView.SimpleItemPresentation
import com.intellij.lang.typescript.structureView.TypeScriptStructureViewElement
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

class JSTestStructureExtension : StructureViewExtension {
  override fun getCurrentEditorElement(editor: Editor?, parent: PsiElement?): Any? = null

  override fun getType(): Class<out PsiElement> = JSElement::class.java

  override fun filterChildren(
    currentChildren: MutableCollection<StructureViewTreeElement>,
    extensionChildren: MutableList<out StructureViewTreeElement>) {
    // With nothing contributed, the regular children stay as they are.
    if (extensionChildren.isEmpty()) return
    val psiElements = extensionChildren.mapNotNull { it.value as? PsiElement }
    currentChildren.removeIf { isFilteredOut(extensionChildren, psiElements, it) }
  }

  override fun getChildren(element: PsiElement): Array<StructureViewTreeElement>? {
    val file = element.containingFile as? JSFile ?: return null
    if (!file.isTestFile) return null
    var structures: MutableSet<AbstractTestFileStructure> = LinkedHashSet()
    for (detector in JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority()) {
      val structure = detector.findTestsStructure(file) ?: continue
      if (structure.isEmpty) {
        continue
      }
      // An import-based structure replaces everything gathered so far and ends the loop. For
      // example, with detectors A (plain), B (import-based) and C in that order, only B's
      // structure is used; otherwise every non-empty structure is merged in priority order.
      if (structure.isBasedOnFrameworkImportChecking) {
        structures = mutableSetOf(structure)
        break
      }
      structures.add(structure)
    }

    val result: MutableList<StructureViewTreeElement> = mutableListOf()
    for (structure in structures) {
      for (child in structure.children) {
        addChildren(child, element, result)
      }
    }
    return result.toTypedArray()
  }

  private fun addChildren(
    child: AbstractTestStructureElement<*>,
    element: PsiElement,
    result: MutableList<StructureViewTreeElement>) {
    // A test without an enclosing element cannot be placed in the tree, so it is skipped.
    if (child.enclosingPsiElement == null) return
    // If this test encloses the expanded element (non-strict, so the same element counts), the
    // element lies inside this suite, so the nested tests are checked against it instead.
    if (PsiTreeUtil.isAncestor(child.enclosingPsiElement, element, false)) {
      // drill down into the nested tests
      for (test in child.children) {
        addChildren(test, element, result)
      }
    }
    else if (PsiTreeUtil.isAncestor(element, child.enclosingPsiElement, false)) {
      // Only tests inside the expanded element become nodes. Their own nested tests are not added
      // here; they appear when this node is expanded, because the first branch then matches.
      val presentation: ItemPresentation = SimpleItemPresentation(
        child.name,
        null,
        if (child.children.size > 0) AllIcons.Nodes.TestGroup else AllIcons.Nodes.Test
      )
      // The node class follows the dialect of the expanded element.
      val testElement: JSStructureViewElementBase = if (DialectDetector.isTypeScript(element))
        TypeScriptStructureViewElement(child.enclosingPsiElement, presentation)
      else JSStructureViewElement(child.enclosingPsiElement, presentation)
      result.add(testElement)
    }
  }

  /**
   * Children without a PSI value are always removed and contributed nodes are always kept. Any
   * other child is removed when it equals or lies inside a contributed element.
   */
  private fun isFilteredOut(extensionChildren: MutableList<out StructureViewTreeElement>, psiElements: List<PsiElement>, child: StructureViewTreeElement): Boolean {
    val value = child.value
    if (value !is PsiElement) return true
    if (extensionChildren.contains(child)) return false
    return psiElements.any { parent: PsiElement? -> PsiTreeUtil.isAncestor(parent, value, false) }
  }
}
