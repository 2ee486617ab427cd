/*
 * Plugs NestJS controllers into the IDE's HTTP server endpoints view, with each controller as a
 * group and each decorated handler as an endpoint. Groups come from the cached controller list
 * only when hasNestJS reports the dependency. Endpoints are rebuilt per group through
 * getNestJSMappings. The JavaScript PSI modification tracker, the same one behind the controller
 * cache, tells the framework when to refresh. Documentation comes from the handler's smart
 * pointer, and URL targets come from the mapping itself.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import icons.JavaScriptCoreIcons

class NestJSEndpointsProvider : EndpointsUrlTargetProvider<NestJSController, NestJSMapping> {
  override val endpointType: EndpointType = EndpointTypes.HTTP_SERVER_TYPE

  override val presentation: FrameworkPresentation = FrameworkPresentation("NestJS", "NestJS", AllIcons.FileTypes.JavaScript)

  override fun getStatus(project: Project): EndpointsProvider.Status =
    if (hasNestJS(project)) EndpointsProvider.Status.HAS_ENDPOINTS else EndpointsProvider.Status.UNAVAILABLE

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<NestJSController> =
    if (!hasNestJS(project)) emptyList() else getNestJSControllers(project)

  override fun getEndpoints(group: NestJSController): Iterable<NestJSMapping> = getNestJSMappings(group)

  override fun getEndpointPresentation(group: NestJSController, endpoint: NestJSMapping): ItemPresentation =
    HttpMethodPresentation(
      endpoint.path.let { if (it.startsWith("/")) it else "/$it" },
      endpoint.httpMethods.toList(),
      group.name,
      if (endpoint.isTypeScript) JavaScriptCoreIcons.FileTypes.TypeScriptFile
      else AllIcons.FileTypes.JavaScript)

  /**
   * An endpoint counts as invalid once its handler pointer no longer resolves or the resolved
   * element is invalid.
   */
  override fun isValidEndpoint(group: NestJSController, endpoint: NestJSMapping): Boolean = endpoint.declaration.element?.isValid ?: false

  override fun getModificationTracker(project: Project): ModificationTracker = PsiManager.getInstance(project).modificationTracker.forLanguage(JavascriptLanguage.INSTANCE)

  /**
   * Wraps the single target in a list, or returns an empty list when toUrlTargetInfo gives null.
   */
  override fun getUrlTargetInfo(group: NestJSController, endpoint: NestJSMapping): Iterable<UrlTargetInfo> = endpoint.toUrlTargetInfo()?.let { listOf(it) } ?: emptyList()

  override fun getDocumentationElement(group: NestJSController, endpoint: NestJSMapping): PsiElement? = endpoint.declaration.element
}
