package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range
import com.intellij.lang.typescript.tsc.gen.Node
import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.data

/**
 * Unchecked cast of the stored range; absent entries yield null instead of throwing.
 */
val Node.range: Range?
  get() = data[NodeObjectProperty.range] as Range?
