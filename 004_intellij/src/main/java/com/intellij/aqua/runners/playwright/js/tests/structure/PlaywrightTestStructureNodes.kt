package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.openapi.util.TextRange

/**
 * The suites and tests declared at one level, in a file or in a suite's body, in source order.
 */
internal class PlaywrightTestStructureNodes {
  private val myChildren = ArrayList<AbstractPlaywrightTestStructureElement>()

  val children: List<AbstractPlaywrightTestStructureElement>
    get() = myChildren

  fun addChild(child: AbstractPlaywrightTestStructureElement) {
    myChildren.add(child)
  }

  fun isEmpty(): Boolean = myChildren.isEmpty()

  /**
   * The innermost suite or test whose call holds [textRange].
   */
  fun findElement(textRange: TextRange): AbstractPlaywrightTestStructureElement? {
    // The first child whose call contains the range wins; a suite then searches its own body, and
    // is itself the answer when none of its children holds the range.
    val child = myChildren.firstOrNull { it.enclosingCallExpression.textRange.contains(textRange) } ?: return null
    return (child as? PlaywrightTestStructureSuite)?.nodes?.findElement(textRange) ?: child
  }

  /**
   * The child with this name, else the first whose name pattern (a parameterized title) matches it.
   */
  fun findChildByName(name: String): AbstractPlaywrightTestStructureElement? =
    myChildren.firstOrNull { it.name == name } ?: myChildren.firstOrNull { it.testNamePattern.matches(name) }

  /**
   * Each suite and test of this level and below, a suite before the elements it holds.
   */
  fun iterateRecursively(consumer: (AbstractPlaywrightTestStructureElement) -> Unit) {
    for (child in myChildren) {
      // The consumer sees a suite before any of its descendants, and siblings in the order they
      // were added.
      consumer(child)
      (child as? PlaywrightTestStructureSuite)?.nodes?.iterateRecursively(consumer)
    }
  }
}
