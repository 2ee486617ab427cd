/*
 * Contract for resolving a URI, with separate support and permission checks.
 */
package com.jetbrains.thinclient.connection

import java.net.URI

public interface UriResolver {
  fun resolve(url: URI): Resolved

  fun isSupported(url: URI): Boolean

  fun isAllowed(url: URI): Boolean

  companion object
}
