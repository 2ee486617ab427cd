package com.intellij.javascript.testing

/** Joins the names of a suite path into the text a runner's test-name regex matches (Jest style: separated by spaces). */
open class JSTestNamePatternComponentJoiner {
  open fun join(components: List<String>): String = components.joinToString(" ")
}
