/*
 * An abstract builder whose subclasses produce a Message from three key arguments.
 */
package com.jetbrains.remote.protocol.session.core.message;

public abstract class MessageBuilder {
  public abstract Message build(short keyHigh, short keyMid, int keyLow);
}
