/*
 * Checks three things about a remote property model: it stores a value per channel, it delivers
 * values to subscribers until they dispose, and derived channels follow their sources.
 */
package com.intellij.ide.survey.trial.model;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ide.survey.trial.RemoteResult;
import com.intellij.openapi.util.Pair;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RemotePropertyModelTest {
  @Test
  void subscribersGetTheCurrentValueAndEachChangeUntilTheyUnsubscribe() {
    RemotePropertyModel model = new RemotePropertyModel(0L, BannerType.ALERT);
    CallChannel<String> channel = new CallChannel<>();
    assertNull(model.getProperty(channel, 0L));
    model.setProperty(0L, channel, "trial");

    List<String> seen = new ArrayList<>();
    RemoteResult subscription = model.subscribe(channel, 0L, seen::add);
    model.setProperty(0L, channel, "trial");
    model.setProperty(0L, channel, "licensed");
    subscription.dispose();
    model.setProperty(0L, channel, "expired");

    // Subscribing and the two sets before dispose yield a single trial, then licensed. Expired is
    // set after dispose, so it is stored but never delivered.
    assertEquals(List.of("trial", "licensed"), seen);
    assertEquals("expired", model.getProperty(channel, 0L));
  }

  @Test
  void derivedChannelsFollowTheirSources() {
    RemotePropertyModel model = new RemotePropertyModel(0L, BannerType.WARN);
    CallChannel<Integer> days = new CallChannel<>();
    CallChannel<String> unit = new CallChannel<>();
    CallChannel<String> label = new CallChannel<>();
    CallChannel<Boolean> expired = new CallChannel<>();
    model.subscribeCombined(0L, label, days, unit, (d, u) -> d + " " + u);
    model.subscribeMapped(expired, days, (short) 0, (short) 0, d -> d <= 0, 0);
    List<Pair<Integer, Integer>> pairs = new ArrayList<>();
    CallChannel<Integer> left = new CallChannel<>();
    model.subscribePair(days, left, pairs::add, 0L);

    model.setProperty(0L, unit, "days");
    model.setProperty(0L, days, 3);
    model.setProperty(0L, left, 30);
    model.setProperty(0L, days, 0);

    // The label joins days and unit, giving "0 days", and expired maps days of zero or less to
    // true.
    assertEquals("0 days", model.getProperty(label, 0L));
    assertEquals(Boolean.TRUE, model.getProperty(expired, 0L));
    // Each change of days or left records both current values: days 3 with left unset gives (3,
    // null), left 30 gives (3, 30), and days 0 gives (0, 30). Setting unit adds no pair.
    assertEquals(List.of(new Pair<>(3, null), new Pair<>(3, 30), new Pair<>(0, 30)), pairs);
  }
}
