// Stand-in for the host platform: delivers a message to every handler subscribed to its topic, and to the
// listeners that the descriptors register for the topic's interface.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import launcher.Host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private static final MessageBus APPLICATION_BUS = new MessageBus();

  final List<Map.Entry<Topic<?>, Object>> handlers = new CopyOnWriteArrayList<>();

  private static final Map<Object, MessageBus> OWNED_BUSES = new java.util.WeakHashMap<>();

  public static MessageBus getApplicationBus() {
    return APPLICATION_BUS;
  }

  /** The bus of [owner], such as a project, made on first use. */
  public static MessageBus forOwner(Object owner) {
    synchronized (OWNED_BUSES) {
      return OWNED_BUSES.computeIfAbsent(owner, o -> new MessageBus());
    }
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection connect(Disposable parentDisposable) {
    // [parentDisposable] is ignored: the connection lasts until disconnect, unlike the platform,
    // which drops it when the parent is disposed.
    return new MessageBusConnection(this);
  }

  /** A connection that lasts as long as [scope]; the stand-in keeps it as long as the bus. */
  public MessageBusConnection connect(kotlinx.coroutines.CoroutineScope scope) {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection simpleConnect() {
    return connect();
  }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return (L)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      List<Object> receivers = new ArrayList<>(Host.INSTANCE.getListeners().getOrDefault(type.getName(), List.of()));
      for (Map.Entry<Topic<?>, Object> handler : handlers) {
        if (handler.getKey() == topic) receivers.add(handler.getValue());
      }
      for (Object receiver : receivers) {
        try {
          method.invoke(receiver, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    });
  }
}
