/*
 * Reads optional string fields from the body object of a language service answer's JSON element.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer

/**
 * Null when body isn't an object or projectName isn't a JSON string; the isString check rejects
 * numeric or boolean primitives.
 */
val JSLanguageServiceAnswer.projectName: String?
  get() = ((this.getElement().get("body") as? JsonObject)?.get("projectName") as? JsonPrimitive)?.takeIf { it.isString }?.asString

/**
 * Same lookup, applied to the body's reason field.
 */
val JSLanguageServiceAnswer.projectLoadingReason: String?
  get() = ((this.getElement().get("body") as? JsonObject)?.get("reason") as? JsonPrimitive)?.takeIf { it.isString }?.asString
