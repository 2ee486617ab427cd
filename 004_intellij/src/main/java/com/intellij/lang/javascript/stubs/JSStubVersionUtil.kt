/*
 * Derives the JavaScript stub version by passing a fixed base and an extra version, zero by
 * default, to JavaScriptIndex.getVersion.
 */
package com.intellij.lang.javascript.stubs

import com.intellij.lang.javascript.index.JavaScriptIndex
import kotlin.jvm.JvmStatic

object JSStubVersionUtil {
  private const val BASE_VERSION = 801

  @JvmStatic
  fun getVersion(): Int = JavaScriptIndex.getVersion(BASE_VERSION, 0)

  @JvmStatic
  fun getVersion(additionalVersion: Int): Int = JavaScriptIndex.getVersion(BASE_VERSION, additionalVersion)
}
