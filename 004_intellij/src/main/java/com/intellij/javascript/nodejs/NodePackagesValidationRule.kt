package com.intellij.javascript.nodejs

import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomValidationRule
import com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages.PopularNodePackagesProvider

/** Lets only the names of the popular public packages be sent, so the names of a project's own packages stay private. */
class NodePackagesValidationRule : CustomValidationRule() {
  override fun getRuleId(): String = "node_packages"

  /**
   * Only an exact name passes. The prefix search is unlimited, and the filter keeps the entry
   * equal to data.
   */
  override fun acceptsValue(data: String): Boolean =
    PopularNodePackagesProvider.getInstance().findByPrefix(data, Int.MAX_VALUE) { it.name == data }.isNotEmpty()
}
