/*
 * Holds a controller's name, its route prefix and a smart pointer to its class.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.SmartPsiElementPointer

class NestJSController(
  val name: String,
  val path: String,
  val declaration: SmartPsiElementPointer<JSClass>,
)
