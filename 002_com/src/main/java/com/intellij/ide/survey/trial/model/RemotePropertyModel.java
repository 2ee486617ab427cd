/*
 * Keeps the latest value per channel and pushes each change to that channel's listeners.
 * setProperty stores the value and notifies only when it differs from the stored one, and
 * subscribe can hand a new listener the stored value straight away. The pair, mapped and combined
 * variants are built on these two: they subscribe to input channels, read the other input's stored
 * value through getProperty and, for mapped and combined, write the result to an output channel
 * with setProperty, so chains of derived channels update in turn.
 */
package com.intellij.ide.survey.trial.model;

import com.intellij.ide.survey.ClientDescriptor;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ide.survey.trial.ItemVisitor;
import com.intellij.ide.survey.trial.RemoteResult;
import com.intellij.openapi.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the current value of each channel and notifies the channel's listeners when it changes.
 */
public class RemotePropertyModel implements ItemVisitor {
  @NotNull private final BannerType model;
  /**
   * Lists are CopyOnWriteArrayList, so a listener can be removed while setProperty is iterating
   * without an exception.
   */
  private final Map<CallChannel<?>, List<Consumer<?>>> listeners;
  /**
   * Holds the last value set per channel; a channel with no entry has never been set.
   */
  private final Map<CallChannel<?>, PropertyHandle<?>> propertyHandles;

  private static ClientDescriptor[] helperValues;

  static {
    setHelperValues(null);
  }

  public RemotePropertyModel(@NotNull long __id, @NotNull BannerType model) {
    listeners = new HashMap<>();
    propertyHandles = new HashMap<>();
    this.model = model;
  }

  @Override
  @NotNull
  public BannerType resolveModel(long __id) {
    return model;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> RemoteResult subscribe(CallChannel<T> channel, long __id, Consumer<T> consumer) {
    List<Consumer<?>> list = listeners.computeIfAbsent(channel, key -> new CopyOnWriteArrayList<>());
    list.add(consumer);
    PropertyHandle<?> propertyHandle = propertyHandles.get(channel);
    // a new subscriber immediately receives the current value, if there is one
    if (__id >= 0L && propertyHandle != null) {
      consumer.accept((T) propertyHandle.value);
    }
    // Disposing removes only this consumer from the channel's list; the stored value stays.
    return () -> list.remove(consumer);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> RemoteResult subscribePair(CallChannel<T> channel1,
                                        CallChannel<T> channel2,
                                        Consumer<Pair<T, T>> consumer,
                                        long __id) {
    long key = __id ^ 0x186d48a4ae5fL;
    // When channel1 fires, the pair is (new value, current channel2 value), which is null if
    // channel2 was never set.
    Consumer<T> consumer1 = t ->
      consumer.accept(new Pair<>(t, (T) getProperty(channel2, 110598178559984L ^ 0x491270fe8764L)));
    Consumer<T> consumer2 = t ->
      consumer.accept(new Pair<>((T) getProperty(channel1, 52521421122764L ^ 0x2404d7dfc58L), t));
    RemoteResult result1 = subscribe(channel1, key, consumer1);
    RemoteResult result2 = subscribe(channel2, key, consumer2);
    return () -> {
      result1.dispose();
      result2.dispose();
    };
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> void setProperty(long __id, CallChannel<T> channel, T t) {
    PropertyHandle<T> newHandle = new PropertyHandle<>(t);
    // The handle is replaced even when the value is equal, but listeners then stay silent.
    PropertyHandle<?> oldHandle = propertyHandles.put(channel, newHandle);
    // listeners are only notified when the value actually changes
    if (oldHandle == null || !Objects.equals(oldHandle.value, t)) {
      for (Consumer<?> consumer : listeners.getOrDefault(channel, Collections.emptyList())) {
        Consumer<T> consumer1 = (Consumer<T>) consumer;
        consumer1.accept(t);
      }
    }
  }

  @Override
  public Object getProperty(CallChannel<?> channel, long __id) {
    // Returns null both for a channel never set and for one set to null.
    return Optional.ofNullable(propertyHandles.get(channel)).map(PropertyHandle::getValue).orElse(null);
  }

  @Override
  public <S, T> RemoteResult subscribeMapped(CallChannel<T> newChannel,
                                             CallChannel<S> mappedChannel,
                                             short __id1_2, short __id3_4,
                                             Function<S, T> mapper,
                                             int __id5_6) {
    // the three parts are joined back into one 64-bit key
    long __id = ((long)__id1_2 << 48) | (((long)__id3_4 << 48) >>> 16) | (((long)__id5_6 << 32) >>> 32);
    return subscribe(mappedChannel, __id ^ 0x5cbfb28da105L, s -> {
      T t = mapper.apply(s);
      // Routing through setProperty means newChannel's listeners fire only when the mapped result
      // changes.
      setProperty(95088004264215L ^ 0x5bd77cfe1d0dL, newChannel, t);
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public <S, T, R> RemoteResult subscribeCombined(long __id,
                                                  CallChannel<R> result,
                                                  CallChannel<S> mappedChannel1,
                                                  CallChannel<T> mappedChannel2,
                                                  BiFunction<S, T, R> mapper) {
    long key = __id ^ 0x3e783ff20a1aL;

    // Each side recomputes with the other input's stored value, which may be null if that input
    // was never set.
    Consumer<S> consumer1 = s -> {
      T t = (T) getProperty(mappedChannel2, 14734192401780L ^ 0x20e247960de0L);
      R r = mapper.apply(s, t);
      setProperty(14734192401780L ^ 0xca8804b16eL, result, r);
    };

    Consumer<T> consumer2 = t -> {
      S s = (S) getProperty(mappedChannel1, 106915318148168L ^ 0x4cb9fc54fcdcL);
      R r = mapper.apply(s, t);
      setProperty(106915318148168L ^ 0x6c9133c64052L, result, r);
    };

    RemoteResult result1 = subscribe(mappedChannel1, key, consumer1);
    RemoteResult result2 = subscribe(mappedChannel2, key, consumer2);
    return () -> {
      result1.dispose();
      result2.dispose();
    };
  }

  public static void setHelperValues(ClientDescriptor[] vals) {
    helperValues = vals;
  }

  public static ClientDescriptor[] getHelperValues() {
    return helperValues;
  }
}
