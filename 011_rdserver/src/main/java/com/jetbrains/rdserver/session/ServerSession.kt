package com.jetbrains.rdserver.session

/** A state of the host's server session; a [CodedServerState] also has a code for the outside. */
interface ServerState

/** The host's server session: the state it is in. */
class ServerSession {
  /**
   * Volatile, so a state set on one thread is seen at once by readers on others; null until the
   * first state is set.
   */
  @Volatile
  var state: ServerState? = null
}
