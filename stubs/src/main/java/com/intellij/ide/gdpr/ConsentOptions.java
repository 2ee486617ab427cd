// Stand-in for the host platform: the known consents.
package com.intellij.ide.gdpr;

import com.intellij.openapi.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The consents known to the host; the stand-in knows none until one is added. */
public final class ConsentOptions {
  private static final ConsentOptions INSTANCE = new ConsentOptions();

  /**
   * Never filled here, so getConsents always gives an empty list and false.
   */
  private final List<Consent> consents = new ArrayList<>();

  public static ConsentOptions getInstance() {
    return INSTANCE;
  }

  public static Predicate<Consent> condEAPFeedbackConsent() {
    return consent -> consent.getId().startsWith("eap");
  }

  /** The consents that match, and whether any of them still needs the user's answer. */
  public Pair<List<Consent>, Boolean> getConsents(Predicate<Consent> filter) {
    List<Consent> result = consents.stream().filter(filter).toList();
    return new Pair<>(result, result.stream().anyMatch(consent -> !consent.isAccepted()));
  }
}
