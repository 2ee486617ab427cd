// Stand-in for the host platform: the code style options of a language, registered as langCodeStyleSettingsProvider.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import launcher.Extension;
import launcher.Host;

import java.util.ArrayList;
import java.util.List;

public abstract class LanguageCodeStyleSettingsProvider {
  public abstract Language getLanguage();

  /** The registered providers. */
  public static List<LanguageCodeStyleSettingsProvider> getAllProviders() {
    List<LanguageCodeStyleSettingsProvider> providers = new ArrayList<>();
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.langCodeStyleSettingsProvider", List.of())) {
      if (e.getInstance() instanceof LanguageCodeStyleSettingsProvider provider) providers.add(provider);
    }
    return providers;
  }
}
