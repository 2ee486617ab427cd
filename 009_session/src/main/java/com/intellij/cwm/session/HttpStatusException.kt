/*
 * An IOException that keeps the cause it wraps.
 */
package com.intellij.cwm.session

import java.io.IOException

class HttpStatusException(message: String, cause: Throwable) : IOException(message, cause)
