/*
 * Deprecated callback that turns a service object and its answer into a result of type T, or null
 * when there is none.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

@Deprecated("Use asynchronous methods of com.intellij.lang.javascript.service.JSLanguageServiceQueue instead")
interface JSLanguageServiceCommandProcessor<T> {
  fun process(serviceObject: JSLanguageServiceObject, answer: JSLanguageServiceAnswer): T?
}
