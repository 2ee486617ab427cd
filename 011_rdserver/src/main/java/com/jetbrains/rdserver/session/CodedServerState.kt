/*
 * Sealed server states that each also report an integer code.
 */
package com.jetbrains.rdserver.session

sealed interface CodedServerState : ServerState {
  fun code(): Int
}
