/*
 * Pairs one or more service commands with callbacks that update local state. Each command is
 * serialized once, when the object is built, and executeUpdates runs the callbacks in list order.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

class JSLanguageServiceObjectWithStateUpdater(
  commands: List<JSLanguageServiceSimpleCommand>,
  internal val stateUpdaters:List<() -> Unit> = emptyList()
) {
  constructor(simpleCommand: JSLanguageServiceSimpleCommand): this(listOf(simpleCommand))

  val requests: List<Pair<JSLanguageServiceSimpleCommand, JSLanguageServiceObject>> =
    commands.map { Pair(it, it.toSerializableObject()) }

  fun executeUpdates() {
    stateUpdaters.forEach { it() }
  }
}
