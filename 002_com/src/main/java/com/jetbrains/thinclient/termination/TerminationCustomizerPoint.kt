/*
 * Holds the extension point, created from the name constant, through which TerminationCustomizer
 * implementations are found.
 */
package com.jetbrains.thinclient.termination

import com.intellij.openapi.extensions.ExtensionPointName

object TerminationCustomizerPoint {
  private const val extensionName =""
  val extensionPoint = ExtensionPointName.create<TerminationCustomizer>(extensionName)
}
