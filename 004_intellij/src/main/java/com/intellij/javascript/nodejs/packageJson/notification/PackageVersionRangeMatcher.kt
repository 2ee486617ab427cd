package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.execution.ExecutionException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.vdurmont.semver4j.Requirement

/** An installed version that its declared range does not allow. */
internal data class PackageVersionRangeMatchResponse(val packageName: String, val versionRange: String, val version: String)

/**
 * Tells which installed versions fall outside their declared npm ranges. A range that is no npm
 * version range (a tag, a path, a git or workspace reference) can't be checked and is passed over.
 */
internal object PackageVersionRangeMatcher {
  @JvmStatic
  @Throws(ExecutionException::class)
  fun findMismatches(project: Project, requests: List<PackageVersionRangeMatchRequest>): List<PackageVersionRangeMatchResponse> {
    return requests.mapNotNull { request ->
      val range = try {
        // A range buildNPM rejects becomes null below and counts as satisfied.
        Requirement.buildNPM(request.versionRange)
      }
      catch (e: Exception) {
        logger<PackageVersionRangeMatcher>().debug("Not a version range '${request.versionRange}' of ${request.packageName}", e)
        null
      }
      val satisfied = try {
        range == null || range.isSatisfiedBy(request.version)
      }
      catch (e: Exception) {
        // Unlike a bad range, a version that can't be matched fails the whole call.
        throw ExecutionException("Cannot match ${request.packageName}@${request.version} against '${request.versionRange}'", e)
      }
      if (satisfied) null else PackageVersionRangeMatchResponse(request.packageName, request.versionRange, request.version)
    }
  }
}
