/*
 * A message part with no fields of its own beyond Message.
 */
package com.jetbrains.remote.protocol.session.core.message;

public class PredefinedMessage extends Message {
}
