/*
 * Describes a frontend refresh as a simple request. createModel supplies a new RdRefreshRequest
 * for transport, and debugDescription returns text that is decoded once when the companion object
 * initializes.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendRefreshRequest : FrontendSimpleRequest() {

  companion object {
    /**
     * Computed once per class load and shared by every instance.
     */
    private val debugText: String = decode("")

    // XOR-decodes the stored text with a fixed key and a 7-entry table
    private fun decode(encoded: String): String {
      val key = 15
      val table = intArrayOf(59, 97, 22, 76, 78, 71, 77)
      val chars = encoded.toCharArray()
      var i = 0
      do {
        // The table index wraps with i % 7, so characters after the seventh reuse the table from
        // its start.
        chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
        i++
      } while (i < chars.size)
      return String(chars).intern()
    }
  }

  override fun createModel(): RdRequest {
    return RdRefreshRequest()
  }

  override fun debugDescription(): String {
    return FrontendRefreshRequest.debugText
  }
}
