package com.intellij.javascript.testing

/** Joins the names of a suite path into the text a runner's test-name regex matches (Jest style: separated by spaces). */
open class JSTestNamePatternComponentJoiner {
  /**
   * Open so that a runner can join names another way. The two-argument join always delegates here.
   */
  open fun join(components: List<String>): String = components.joinToString(" ")

  /** The same text for a suite ([isSuite]) as for a test: a runner's regex that matches a suite's text matches its tests too. */
  fun join(components: List<String>, isSuite: Boolean): String = join(components)
}
