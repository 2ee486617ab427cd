/*
 * Looks up user-visible JavaScript texts by key in one resource bundle, filling in params.
 */
package com.intellij.lang.javascript

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier

object JavaScriptBundle {
  private const val BUNDLE = "messages.JavaScriptBundle"
  private val bundle: DynamicBundle = DynamicBundle(JavaScriptBundle::class.java, BUNDLE)

  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): @Nls String {
    return bundle.getMessage(key, *params)
  }

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): Supplier<@Nls String> {
    // The lookup runs on each get, not now, so the supplier can be made before the text is shown.
    return Supplier { message(key, *params) }
  }
}
