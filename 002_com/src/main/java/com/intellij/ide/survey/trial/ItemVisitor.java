package com.intellij.ide.survey.trial;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.openapi.util.Pair;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The subscribe methods return a RemoteResult. Its dispose ends that subscription. Channels are
 * matched by identity.
 */
public interface ItemVisitor {
  BannerType resolveModel(long __id);

  <T> RemoteResult subscribe(CallChannel<T> channel, long __id, Consumer<T> consumer);

  <T> RemoteResult subscribePair(CallChannel<T> channel1, CallChannel<T> channel2, Consumer<Pair<T, T>> consumer, long __id);

  <T> void setProperty(long __id, CallChannel<T> channel, T t);

  /**
   * The return is untyped, so the caller casts it to the channel's type.
   */
  Object getProperty(CallChannel<?> channel, long __id);

  <S, T> RemoteResult subscribeMapped(CallChannel<T> newChannel, CallChannel<S> mappedChannel, short __id1_2, short __id3_4, Function<S, T> mapper, int __id5_6);

  <S, T, R> RemoteResult subscribeCombined(long __id, CallChannel<R> result, CallChannel<S> mappedChannel1, CallChannel<T> mappedChannel2, BiFunction<S, T, R> mapper);
}
