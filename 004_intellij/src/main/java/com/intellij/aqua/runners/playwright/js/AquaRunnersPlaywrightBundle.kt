/*
 * Resolves localized Playwright runner messages by key from the bundle named by BUNDLE.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

const val BUNDLE: String = "messages.AquaRunnersPlaywrightBundle"

object AquaRunnersPlaywrightBundle {
  private val bundle: DynamicBundle = DynamicBundle(AquaRunnersPlaywrightBundle::class.java, BUNDLE)

  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
