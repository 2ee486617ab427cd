/*
 * Holds the installed and latest semantic versions for each dependency, collected through Builder
 * and looked up by dependency name.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.util.text.SemVer
import java.util.ArrayList

class LatestDependenciesVersions private constructor(
  internal val dependencyInfos: List<DependencyInfo>,
) {

  class DependencyInfo(
    val dependencyName: String,
    val installedVersion: SemVer,
    val latestVersion: SemVer,
  )

  /**
   * Built once from the list at construction; if two entries share a name, associateBy keeps the
   * later one.
   */
  private val infoByNameMap = dependencyInfos.associateBy(DependencyInfo::dependencyName)

  fun findInfo(dependencyName: String): DependencyInfo? {
    return infoByNameMap[dependencyName]
  }

  class Builder {

    private val infos = ArrayList<DependencyInfo>()

    fun add(info: DependencyInfo) {
      infos.add(info)
    }

    fun build(): LatestDependenciesVersions {
      return LatestDependenciesVersions(infos)
    }
  }
}
