/*
 * A CancellationException subtype, so cancellation handlers also catch it.
 */
package com.intellij.lang.typescript.editing

import java.util.concurrent.CancellationException

class FileModified : CancellationException()
