// Stand-in for the host platform: the stored on/off settings of declarative inlay-hint providers and their options,
// kept in memory; one never set is null.
package com.intellij.codeInsight.hints.declarative;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.APP)
public final class DeclarativeInlayHintsSettings {
  private final Map<String, Boolean> myProviders = new ConcurrentHashMap<>();
  private final Map<String, Boolean> myOptions = new ConcurrentHashMap<>();

  public static DeclarativeInlayHintsSettings getInstance() {
    return ApplicationManager.getApplication().getService(DeclarativeInlayHintsSettings.class);
  }

  public Boolean isProviderEnabled(String providerId) {
    return myProviders.get(providerId);
  }

  public Boolean isOptionEnabled(String optionId, String providerId) {
    return myOptions.get(providerId + "/" + optionId);
  }
}
