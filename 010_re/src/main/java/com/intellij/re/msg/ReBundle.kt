/*
 * Looks up localized messages by key in the messages.ReBundle resource bundle, filling
 * placeholders from the given parameters.
 */
package com.intellij.re.msg

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object ReBundle {
    private val bundle: DynamicBundle = DynamicBundle(ReBundle::class.java, "messages.ReBundle")

    @Nls
    fun message(@PropertyKey(resourceBundle = "messages.ReBundle") key: String, vararg params: Any): @Nls String {
        return bundle.getMessage(key, *params)
    }
}
