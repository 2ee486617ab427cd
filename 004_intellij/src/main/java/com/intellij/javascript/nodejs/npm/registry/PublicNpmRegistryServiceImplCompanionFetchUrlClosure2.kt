/*
 * Reads the text at a URL as a coroutine body. In unit tests it reads a file mapped from the URL;
 * otherwise it sends a gzip-enabled HTTP request with the given accept type and returns the body
 * as a string.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.util.io.HttpRequests
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Path
import kotlin.io.path.readText

internal class PublicNpmRegistryServiceImplCompanionFetchUrlClosure2(private val url: String,
                                                                     private val mimeType: String)
  : suspend (CoroutineScope) -> String {

  override suspend fun invoke(scope: CoroutineScope): String {
    // computeIfAbsent with a throwing mapper makes an unmapped URL fail with an error, and the map
    // stays unchanged.
    if (PublicNpmRegistryServiceImpl.IS_UNIT_TEST) {
      // in tests every URL must be mapped to a local file
      val mappedUrl = PublicNpmRegistryServiceImpl.ourTestUrlMappings!!.computeIfAbsent(url) { u ->
        error(
          "URL " + u + " is not mapped to local resource. Use NpmRegistryServiceImpl.addTestUrlContents or NpmRegistryServiceImpl.addTestUrlMapping(s) to provide contents for the URL."
        )
      }
      return Path.of(mappedUrl).readText()
    }

    return HttpRequests
      .request(url)
      .userAgent("Example IDE")
      .accept(mimeType)
      .gzip(true)
      .readString(null)
  }
}
