/*
 * Looks up the split backend's localized messages in the resource bundle
 * messages.SplitBackendBundle and fills in the given parameters.
 */
package com.jetbrains.rdserver

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

/**
 * PropertyKey refers to this same constant, so the keys passed to message are checked against this
 * bundle.
 */
private const val BUNDLE = "messages.SplitBackendBundle"

object SplitBackendBundle {
  private val bundle: DynamicBundle = DynamicBundle(SplitBackendBundle::class.java, BUNDLE)

  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
