/*
 * Looks up localized messages in one shared DynamicBundle over the named resource bundle,
 * formatting each message with the given parameters.
 */
package com.jetbrains.thinclient

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object PlatformFrontendSplitBundle {
  private const val BUNDLE = "messages.PlatformFrontendSplitBundle"
  private val bundle: DynamicBundle = DynamicBundle(PlatformFrontendSplitBundle::class.java, BUNDLE)

  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
    // Spreading the vararg array makes each parameter fill its own placeholder, instead of the
    // whole array filling the first.
    return bundle.getMessage(key, *params)
  }
}
