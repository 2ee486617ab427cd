/*
 * Marker for service payloads; NULL_SERVICE_OBJECT is a shared instance meaning no arguments.
 */
package com.intellij.lang.javascript.service.protocol

import kotlin.jvm.JvmField

interface JSLanguageServiceObject {
  companion object {
    @JvmField
    val NULL_SERVICE_OBJECT: JSLanguageServiceObject = object : JSLanguageServiceObject {}
  }
}
