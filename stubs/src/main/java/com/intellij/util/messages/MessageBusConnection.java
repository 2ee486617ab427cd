// Stand-in for the host platform: one subscriber's link to a message bus; disconnecting drops its handlers.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageBusConnection implements Disposable {
  private final MessageBus bus;
  private final List<Map.Entry<Topic<?>, Object>> mine = new ArrayList<>();

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    Map.Entry<Topic<?>, Object> entry = Map.entry(topic, handler);
    mine.add(entry);
    bus.handlers.add(entry);
  }

  public void disconnect() {
    bus.handlers.removeAll(mine);
    mine.clear();
  }

  @Override
  public void dispose() {
    disconnect();
  }
}
