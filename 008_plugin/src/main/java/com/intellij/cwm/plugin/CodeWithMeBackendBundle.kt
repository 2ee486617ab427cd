/*
 * Looks up localized text in the messages.CodeWithMeBackendBundle resource bundle through
 * DynamicBundle, filling the key's placeholders from params. BUNDLE is a constant so that
 * @PropertyKey can check keys against it.
 */
package com.intellij.cwm.plugin

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object CodeWithMeBackendBundle {
  private const val BUNDLE = "messages.CodeWithMeBackendBundle"
  private val bundle: DynamicBundle = DynamicBundle(CodeWithMeBackendBundle::class.java, BUNDLE)

  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
    return bundle.getMessage(key, *params)
  }
}
