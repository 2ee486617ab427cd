// Stand-in for the microservices plug-in: the endpoints of a framework, by group, as the Endpoints view lists them.
package com.intellij.microservices.endpoints

import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import javax.swing.Icon

class EndpointType(val queryTag: String)

object EndpointTypes {
  @JvmField
  val HTTP_SERVER_TYPE: EndpointType = EndpointType("HTTP-Server")
}

class FrameworkPresentation(val queryTag: String, val title: String, val icon: Icon?)

/** What the view shows: a filter on the endpoints' modules and kinds; all of them when it is empty. */
interface EndpointsFilter

interface EndpointsProvider<G : Any, E : Any> {
  enum class Status { HAS_ENDPOINTS, AVAILABLE, UNAVAILABLE }

  val endpointType: EndpointType
  val presentation: FrameworkPresentation

  fun getStatus(project: Project): Status
  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<G>
  fun getEndpoints(group: G): Iterable<E>
  fun isValidEndpoint(group: G, endpoint: E): Boolean
  fun getEndpointPresentation(group: G, endpoint: E): ItemPresentation
  fun getModificationTracker(project: Project): ModificationTracker
  fun getDocumentationElement(group: G, endpoint: E): PsiElement? = null
}

interface EndpointsUrlTargetProvider<G : Any, E : Any> : EndpointsProvider<G, E> {
  fun getUrlTargetInfo(group: G, endpoint: E): Iterable<UrlTargetInfo>
}
