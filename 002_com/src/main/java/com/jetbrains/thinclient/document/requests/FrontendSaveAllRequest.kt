/*
 * Describes a save-all request for the frontend. createModel builds a new RdSaveAllRequest on each
 * call, and debugDescription returns text decoded once in the companion object with its own key
 * and table.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdSaveAllRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendSaveAllRequest : FrontendSimpleRequest() {
  companion object {
    private val debugText: String = decode("")

    // XOR-decodes the stored text with a fixed key and a 7-entry table
    private fun decode(encoded: String): String {
      val key = 18
      val table = intArrayOf(5, 14, 2, 32, 125, 88, 63)
      val chars = encoded.toCharArray()
      var i = 0
      do {
        chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
        i++
      } while (i < chars.size)
      // intern() makes equal decoded strings share a single pooled instance.
      return String(chars).intern()
    }
  }

  override fun createModel(): RdSaveAllRequest {
    return RdSaveAllRequest()
  }

  override fun debugDescription(): String {
    return FrontendSaveAllRequest.debugText
  }
}
