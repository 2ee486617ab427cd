package com.jetbrains.remote.protocol.session.core.message;

public class MessageBuilder {
  public Message build(short keyHigh, short keyMid, int keyLow) {
    return null;
  }
}
