/*
 * Returns localized strings from the messages.AquaCoreJsBundle resource bundle, calling
 * PluginVerifier.verifyUltimatePlugin once when the object is initialized.
 */
package com.intellij.aqua.runners.js.core

import com.intellij.DynamicBundle
import com.intellij.ultimate.PluginVerifier
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object AquaCoreJsBundle {
    private val bundle: DynamicBundle = DynamicBundle(AquaCoreJsBundle::class.java, "messages.AquaCoreJsBundle")

    init {
        // Runs once, on first access to the object, before any message is looked up.
        PluginVerifier.verifyUltimatePlugin()
    }

    @Nls
    fun message(@PropertyKey(resourceBundle = "messages.AquaCoreJsBundle") key: String, vararg params: Any): @Nls String {
        return bundle.getMessage(key, *params)
    }
}
