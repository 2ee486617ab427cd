/*
 * Declares the calls of a remote element, addressed by call channels and numeric ids. Those that
 * register a callback, a Function, a BiFunction or a Consumer, return a RemoteResult, and calling
 * its dispose ends that subscription, so a caller must keep each result for as long as it wants
 * the callback. The remaining calls answer directly: a banner type, nothing, or an untyped object.
 */
package com.intellij.ide.survey.trial.node;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ide.survey.trial.RemoteResult;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public interface RemoteElement {
  BannerType invokeStatus(long primaryId);

  void dispatch(long primaryId, CallChannel sourceChannel, Object targetReceiver);

  Object call(CallChannel primaryId, long serialized);

  RemoteResult invoke(CallChannel first, CallChannel second, short third, short fourth, Function fifth, int sixth);

  RemoteResult invokeWith(long primaryId, CallChannel first, CallChannel second, CallChannel third, BiFunction fourth);

  RemoteResult invokeConsumer(CallChannel first, long second, Consumer status);

  RemoteResult invokeWithConsumer(CallChannel first, CallChannel second, Consumer primaryId, long serialized);
}
