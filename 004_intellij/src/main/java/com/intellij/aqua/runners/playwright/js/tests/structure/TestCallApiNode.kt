package com.intellij.aqua.runners.playwright.js.tests.structure

/**
 * A node of the trie of Playwright test-call paths ("describe" -> "serial" -> "only"): the call
 * kind that ends here, if any, and the next path segments.
 */
internal class TestCallApiNode {
  var testCallApi: PlaywrightTestCallApi? = null

  /**
   * A LinkedHashMap keeps path segments in the order they were added; adding a name again replaces
   * that segment's node.
   */
  private val children = LinkedHashMap<String, TestCallApiNode>()

  val childrenWithNames: Map<String, TestCallApiNode>
    get() = children

  fun findChild(name: String): TestCallApiNode? = children[name]

  fun addChildren(name: String, node: TestCallApiNode) {
    children[name] = node
  }

  fun hasChildren(): Boolean = children.isNotEmpty()
}
