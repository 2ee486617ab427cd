/*
 * Command that serves as its own serialized payload by returning itself.
 */
package com.intellij.lang.javascript.service.protocol

abstract class JSLanguageServiceCommandObject : JSLanguageServiceSimpleCommand, JSLanguageServiceObject {
  override fun toSerializableObject(): JSLanguageServiceObject {
    return this
  }
}
