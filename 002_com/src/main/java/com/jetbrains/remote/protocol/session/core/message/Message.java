package com.jetbrains.remote.protocol.session.core.message;

/** One part of a key-exchange message. */
public abstract class Message {
}
