package com.jetbrains.rdserver.connection

/** What the host decided about a client that connects. */
enum class ConnectionState {
  /**
   * Every value except ACCEPTED names why a client was not let in.
   */
  ACCEPTED,
  USER_DECLINED,
  GUEST_LIMIT_REACHED,
  PASSWORD_REQUIRED,
}
