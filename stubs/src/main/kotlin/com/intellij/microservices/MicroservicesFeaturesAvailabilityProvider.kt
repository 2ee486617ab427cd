// Stand-in for the microservices plug-in: tells whether a project uses a framework with endpoints.
package com.intellij.microservices

import com.intellij.openapi.project.Project

interface MicroservicesFeaturesAvailabilityProvider {
  fun searchEverywhereTabAvailableFor(project: Project): Boolean = false
}
