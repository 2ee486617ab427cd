package com.intellij.platform.split.connection.network.turn.data

/** Whether a TURN channel number is bound to its peer. */
enum class ChannelState {
  /**
   * Every ChannelInfo starts INACTIVE.
   */
  INACTIVE,
  ACTIVE,
}
