/*
 * Declares a connection handler: accepts reports whether a URI is supported, and openConnection
 * builds an X bound to the caller's coroutine scope.
 */
package com.jetbrains.thinclient.launch

import com.intellij.platform.split.connection.s.M.X
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@ApiStatus.Experimental
interface ConnectionHandler {
  fun openConnection(scope: CoroutineScope): X

  fun accepts(uri: URI): Boolean

  companion object
}
