package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.RdCefFrame
import org.cef.browser.CefFrame

/** A frame of a page in the client's browser. */
class BackendCefFrame(val identifier: String, val name: String?, val url: String?) : CefFrame

/**
 * Name and url stay null when the client sends none.
 */
fun fromModel(frame: RdCefFrame): CefFrame = BackendCefFrame(frame.identifier, frame.name, frame.url)
