/*
 * Registers the JavaScript floating code toolbar action group under a localized display name, so
 * that users can customize the group like other action groups.
 */
package com.intellij.lang.javascript.ui.codeFloatingToolbar

import com.intellij.ide.ui.customization.CustomizableActionGroupProvider
import com.intellij.lang.javascript.JavaScriptBundle

private class JSFloatingCodeToolbarGroupCustomizer : CustomizableActionGroupProvider() {
  override fun registerGroups(registrar: CustomizableActionGroupRegistrar) {
    registrar.addCustomizableActionGroup("Floating.CodeToolbar.JS",
                                         JavaScriptBundle.message("group.Floating.CodeToolbar.JS.text"))
  }
}
