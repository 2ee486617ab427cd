// Stand-in for the host platform: whether an editor of the frontend is bound to its backend counterpart.
package com.intellij.ide.rpc

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

/** Set by the host on an editor that shows a backend document. */
val BIND_TO_BACKEND_KEY: Key<Boolean> = Key.create("editor.bind.to.backend")

fun Editor.shouldBindToBackend(): Boolean = getUserData(BIND_TO_BACKEND_KEY) == true
