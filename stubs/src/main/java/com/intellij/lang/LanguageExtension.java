// Stand-in for the host platform: an extension point whose extensions each serve one language (their `language` attribute).
package com.intellij.lang;

import launcher.Extension;
import launcher.Host;

import java.util.ArrayList;
import java.util.List;

public class LanguageExtension<T> {
  private final String myEpName;

  public LanguageExtension(String epName) {
    myEpName = epName;
  }

  /** The extensions registered for [language] or a language it is a dialect of. */
  @SuppressWarnings("unchecked")
  public List<T> allForLanguage(Language language) {
    List<T> result = new ArrayList<>();
    // Keeps registration order; the platform puts the language's own extensions before its base
    // languages'.
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault(myEpName, List.of())) {
      String id = e.getAttributes().get("language");
      Language served = id == null ? null : Language.findLanguageByID(id);
      if (e.getInstance() != null && served != null && language.isKindOf(served)) result.add((T)e.getInstance());
    }
    return result;
  }

  /** The first extension for [language], as [allForLanguage] finds them, or null. */
  public T forLanguage(Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? null : all.get(0);
  }

  /** The extensions for [language], as [allForLanguage] finds them, then those registered for any language ("any"). */
  @SuppressWarnings("unchecked")
  public List<T> allForLanguageOrAny(Language language) {
    List<T> result = allForLanguage(language);
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault(myEpName, List.of())) {
      if (e.getInstance() != null && "any".equals(e.getAttributes().get("language"))) result.add((T)e.getInstance());
    }
    return result;
  }
}
