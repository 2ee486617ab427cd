package com.intellij.javascript.testFramework

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.psi.PsiElement

/**
 * A test run configuration that can say whether it should win over another one made from the same
 * source element.
 */
interface PreferableRunConfiguration {
  /**
   * true when this configuration should be used instead of otherRc for sourceElement.
   */
  fun isPreferredOver(otherRc: RunConfiguration, sourceElement: PsiElement): Boolean
}
