/*
 * Converts a CEF request into its RD model form, carrying over its URL, method and headers, and
 * declares the shared logger.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefHeader
import com.jetbrains.rd.ide.model.RdCefRequest
import org.cef.network.CefRequest

internal val LOG: Logger = Logger.getInstance(FrontendCefResourceHandler::class.java)

internal fun CefRequest.toModel(): RdCefRequest {
  val headers = HashMap<String, String>()
  // getHeaderMap fills the map it is given, so the headers land in a fresh HashMap before each
  // pair becomes an RdCefHeader.
  getHeaderMap(headers)
  return RdCefRequest(url, method, headers.map { (name, value) -> RdCefHeader(name, value) })
}
