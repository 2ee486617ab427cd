package com.intellij.lang.javascript.service

import com.intellij.openapi.util.registry.Registry

object JSLanguageServiceUtil {
  /**
   * How long a language service request may take, in milliseconds.
   */
  @JvmStatic
  fun getTimeout(): Long = Registry.intValue("js.language.service.timeout", 20_000).toLong()
}
