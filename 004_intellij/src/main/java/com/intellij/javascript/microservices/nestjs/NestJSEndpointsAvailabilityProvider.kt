/*
 * Offers the endpoints Search Everywhere tab only outside indexing (dumb mode), and only when some
 * package.json depends on @nestjs/core.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.microservices.MicroservicesFeaturesAvailabilityProvider
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project

class NestJSEndpointsAvailabilityProvider : MicroservicesFeaturesAvailabilityProvider {
  override fun searchEverywhereTabAvailableFor(project: Project): Boolean {
    if (DumbService.isDumb(project)) return false
    return hasNestJS(project)
  }
}
