// Stand-in for the microservices plug-in: an endpoint that a URL can resolve to, and how URLs are resolved.
package com.intellij.microservices.url

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.Icon

/** The host and port part of a URL. */
sealed class Authority {
  data class Exact(val text: String) : Authority()
}

object UrlConstants {
  @JvmField
  val HTTP_SCHEMES: List<String> = listOf("http://", "https://")
}

interface UrlTargetInfo {
  val schemes: List<String>
  val authorities: List<Authority>
  val path: UrlPath
  val methods: Set<String> get() = emptySet()
  val source: String get() = ""
  val icon: Icon
  fun resolveToPsiElement(): PsiElement?
}

class UrlResolveRequest(val schemeHint: String?, val authorityHint: String?, val path: UrlPath, val method: String? = null)

interface UrlResolver {
  fun getVariants(): Iterable<UrlTargetInfo>
  fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo>
}

abstract class HttpUrlResolver : UrlResolver

/** Extension `com.intellij.microservices.urlResolverFactory`: the URL resolver of a project, if it has one. */
interface UrlResolverFactory {
  fun forProject(project: Project): UrlResolver?
}
