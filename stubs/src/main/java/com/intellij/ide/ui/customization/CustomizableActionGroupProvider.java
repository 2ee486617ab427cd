// Stand-in for the host platform: a registered source of action groups that users may customize in the settings.
package com.intellij.ide.ui.customization;

public abstract class CustomizableActionGroupProvider {
  public abstract void registerGroups(CustomizableActionGroupRegistrar registrar);

  /** Takes the id and the shown title of each group. */
  public interface CustomizableActionGroupRegistrar {
    void addCustomizableActionGroup(String groupId, String groupTitle);
  }
}
