package com.jetbrains.thinclient.connection

/** Why the client's connection ended, and the exit code that the client leaves with. */
enum class ConnectionCode(private val exitCode: Int) {
  /**
   * Each exit code from 0 to 14 is used once, so of() matches at most one entry.
   */
  IDLE(0),
  CONNECTED(1),
  DISCONNECTED(2),
  GUEST_LIMIT_REACHED(3),
  HANDSHAKE_ERROR(4),
  TIMEOUT(5),
  CODE_NOT_FOUND(6),
  CONNECTION_DECLINED(7),
  FREE_SESSION_LICENSE_ENDED(8),
  FREE_SESSION_LICENSE_REVOKED(9),
  KICKED(10),
  HOST_CLOSED_CONNECTION(11),
  HOST_EXIT(12),
  /**
   * of() also returns this for any exit code no entry has, for example of(99).
   */
  UNHANDLED_TERMINATION(13),
  OTHER_CONTROLLER_LAUNCHED(14);

  fun toExitCode(): Int = exitCode

  companion object {
    /** The code of [exitCode]; an exit code that no code has is an unhandled termination. */
    fun of(exitCode: Int): ConnectionCode = entries.firstOrNull { it.exitCode == exitCode } ?: UNHANDLED_TERMINATION
  }
}
