package com.jetbrains.thinclient.connection

/** A factory that connects with five arguments; nothing here implements it, as nothing creates [ConnectFlowContinuation]. */
internal interface ConnectionFactory2 {
  /**
   * Takes and returns untyped values, so callers have to cast the result.
   */
  fun connect(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any?
}
