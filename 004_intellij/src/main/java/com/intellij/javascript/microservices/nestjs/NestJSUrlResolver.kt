/*
 * Resolves HTTP URL references against NestJS controller mappings. The factory creates a resolver
 * only when hasNestJS reports NestJS in the project. getVariants lists the mappings of every
 * controller. resolve expands the request path into combinations, keeps controllers whose path can
 * prefix each one, then keeps their mappings compatible with it. Both routes convert mappings with
 * toUrlTargetInfo and drop those that give null.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.microservices.url.HttpUrlResolver
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolver
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.url.references.chopLeadingEmptyBlock
import com.intellij.openapi.project.Project

class NestJSUrlResolver(private val project: Project) : HttpUrlResolver() {

  class Factory : UrlResolverFactory {
    override fun forProject(project: Project): UrlResolver? = if (hasNestJS(project)) NestJSUrlResolver(project) else null
  }

  override fun getVariants(): Iterable<UrlTargetInfo> =
    getNestJSControllers(project).flatMap { getNestJSMappings(it) }.mapNotNull { it.toUrlTargetInfo() }

  override fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo> {
    // The leading empty block is removed from the request path first. Each combination is then
    // matched separately, and the results are joined in order.
    return UrlPath.combinations(request.path.chopLeadingEmptyBlock())
      .flatMap { path ->
        findMatchingMappings(path)
      }
      .mapNotNull { it.toUrlTargetInfo() }
      .asIterable()
  }

  private fun findMatchingMappings(urlPath: UrlPath): Collection<NestJSMapping> {
    // Every controller whose path can prefix the URL is searched, and no prefix match gives an
    // empty list.
    val matchingControllers = getNestJSControllers(project).filter { UrlPath.fromExactString(it.path).canBePrefixFor(urlPath) }
    return matchingControllers.flatMap { getNestJSMappings(it) }
      .filter { it.urlPath.isCompatibleWith(urlPath) }
  }
}
