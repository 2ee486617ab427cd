/*
 * Wraps a Kotlin function as a java.util.function.Consumer that passes each accepted value
 * straight to that function.
 */
package com.jetbrains.rdserver.projectView

import java.util.function.Consumer

internal class BackendProjectViewPaneBindingSamJavaUtilFunctionConsumerClosure0<T>(
  private val function: (T) -> Unit, 
  ) : Consumer<T> {
  override fun accept(t: T) {
    function(t)
  } 
}
