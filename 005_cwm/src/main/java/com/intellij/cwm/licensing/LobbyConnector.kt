/*
 * Keeps a password and a session limit, set through configure, and sends them as query parameters
 * when requestServerUri posts to the "session" endpoint of the public lobby. The lobby's trimmed
 * answer body is parsed as the URI to return. Both fields are volatile, so a value set on one
 * thread is seen by a later request on another.
 */
package com.intellij.cwm.licensing

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage

/** Publishes the project's sessions on the lobby server and asks it where guests join them. */
@Service(Service.Level.PROJECT)
class LobbyConnector {
  @Volatile
  private var password: String? = null

  @Volatile
  private var maxSessions: Int? = null

  /**
   * Call this before requesting a URI so the limit and password go along; until then both are null
   * and the query is left out.
   */
  fun configure(password: String, maxSessions: Int) {
    this.password = password
    this.maxSessions = maxSessions
  }

  /** Asks the lobby of the current public configuration for the address of a session worker. */
  fun requestServerUri(): CompletionStage<URI> {
    // Without a public configuration the stage fails instead of throwing, so callers handle every
    // failure through the returned stage.
    val config = service<CodeWithMeSystemSettings>().currentConfig.value as? LobbyServerConfiguration.Public
                 ?: return CompletableFuture.failedFuture(IllegalStateException("no public lobby is configured"))
    // A null value drops its parameter; for example, a limit of 3 and the password "a b" give
    // "maxSessions=3&password=a+b", since URLEncoder writes a space as '+'.
    val query = listOfNotNull(maxSessions?.let { "maxSessions=$it" }, password?.let { "password=" + URLEncoder.encode(it, Charsets.UTF_8) })
    // "session" is resolved as a relative reference, so it replaces the last path segment of the
    // server URL unless that URL ends with '/'.
    val target = URI(config.url.serverURL).resolve("session" + if (query.isEmpty()) "" else query.joinToString("&", "?"))
    val request = HttpRequest.newBuilder(target).POST(HttpRequest.BodyPublishers.noBody()).build()
    // A status of 400 or more, or a body that does not parse as a URI, completes the stage
    // exceptionally.
    return HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply { response ->
      if (response.statusCode() >= 400) throw IllegalStateException("the lobby answered ${response.statusCode()}")
      URI(response.body().trim())
    }
  }

  companion object {
    fun getInstance(project: Project): LobbyConnector = project.service()
  }
}
