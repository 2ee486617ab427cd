/*
 * Deprecated cache data whose dispose does nothing.
 */
package com.intellij.lang.javascript.service

@Deprecated("Not supported anymore.")
open class JSLanguageServiceDefaultCacheData : JSLanguageServiceCacheData {
  override fun dispose() {
  }
}
