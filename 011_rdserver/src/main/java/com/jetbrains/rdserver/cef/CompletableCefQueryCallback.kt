package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import kotlinx.coroutines.CompletableDeferred
import org.cef.browser.CefBrowser
import org.cef.callback.CefQueryCallback

/** The answer a handler gives to a client's query, awaited by the router; a cancelled query throws [OurCancellationException]. */
class CompletableCefQueryCallback(val browser: CefBrowser) : CefQueryCallback {
  private val response = CompletableDeferred<RdCefQueryResponse>()

  /**
   * Only the first answer counts. complete ignores any later success, failure or cancel.
   */
  override fun success(response: String?) {
    this.response.complete(RdCefQuerySuccess(response))
  }

  override fun failure(errorCode: Int, errorMessage: String?) {
    response.complete(RdCefQueryFailure(errorCode, errorMessage))
  }

  /**
   * Has no effect after an answer. Before an answer, await throws OurCancellationException.
   */
  fun cancel(message: String) {
    response.completeExceptionally(OurCancellationException(message))
  }

  suspend fun await(): RdCefQueryResponse = response.await()
}

/** A query cancelled by the router, not by the client. */
class OurCancellationException(message: String?) : RuntimeException(message)
