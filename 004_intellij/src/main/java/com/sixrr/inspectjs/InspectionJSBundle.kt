/*
 * Looks up localized inspection messages by key in one resource bundle and fills in the given
 * parameters, through a single shared DynamicBundle that Java callers reach statically.
 */
package com.sixrr.inspectjs

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object InspectionJSBundle {
  private const val BUNDLE = "messages.InspectionJSBundle"
  private val bundle: DynamicBundle = DynamicBundle(InspectionJSBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): @Nls String = bundle.getMessage(key, *params)
}
