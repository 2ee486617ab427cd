/*
 * A message part that nests one structured message as its body, fixed at construction.
 */
package com.jetbrains.remote.protocol.session.core.message;

public class CompoundMessage extends Message {
  private final StructuredMessage body;

  public CompoundMessage(long key, StructuredMessage body) {
    this.body = body;
  }

  public StructuredMessage getBody() {
    return body;
  }
}
