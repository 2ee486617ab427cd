package com.intellij.aqua.runners.playwright.js

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor
import com.intellij.psi.PsiElement

/**
 * Walks a Playwright config file for the first property named [propertyName], such as `testDir` in
 * `defineConfig({ testDir: './tests' })`, and keeps its value.
 */
class PlaywrightConfigurationFilePropertyReader(private val propertyName: String) : JSRecursiveWalkingElementVisitor() {
  var propertyValue: JSElement? = null
    private set

  override fun visitElement(element: PsiElement) {
    // Once a value is found, no further element is visited, so the first property in walk order
    // wins, even one nested deep.
    if (propertyValue != null) return
    if (element is JSProperty && element.name == propertyName) {
      propertyValue = element.value
      // The found property's value is not descended into.
      return
    }
    super.visitElement(element)
  }
}
