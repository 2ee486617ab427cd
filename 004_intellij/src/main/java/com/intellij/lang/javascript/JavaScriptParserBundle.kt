/*
 * Looks up the parser's texts by key in its own resource bundle, filling in params; it offers no
 * deferred supplier form.
 */
package com.intellij.lang.javascript

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object JavaScriptParserBundle {
  private const val BUNDLE = "messages.JavaScriptParserBundle"
  private val bundle: DynamicBundle = DynamicBundle(JavaScriptParserBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): @Nls String = bundle.getMessage(key, *params)
}
