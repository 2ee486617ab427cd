/*
 * Loads the Cypress runner's localized messages from the resource bundle at PATH_TO_BUNDLE and
 * formats them by key.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

const val PATH_TO_BUNDLE = "messages.AquaRunnersCypressBundle"

object AquaRunnersCypressBundle {
  private val bundle: DynamicBundle = DynamicBundle(AquaRunnersCypressBundle::class.java, PATH_TO_BUNDLE)

  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = PATH_TO_BUNDLE) key: String, vararg params: Any?): @Nls String {
    // The spread operator passes each parameter separately, so each one fills its own placeholder
    // rather than all of them arriving as a single array.
    return bundle.getMessage(key, *params)
  }
}
