/*
 * Makes the grammar checker ignore casing-rule problems in JavaScript documentation text, while
 * keeping every other problem.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.grazie.text.ProblemFilter
import com.intellij.grazie.text.RuleGroup
import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextProblem

class JsProblemFilter : ProblemFilter() {

  override fun shouldIgnore(problem: TextProblem): Boolean {
    return problem.text.domain == TextContent.TextDomain.DOCUMENTATION && problem.fitsGroup(RuleGroup.CASING)
  }
}
