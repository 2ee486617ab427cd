/*
 * Adds each emitted package info to the caller's list in emission order, so a flow can be
 * collected into that list.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import kotlinx.coroutines.flow.FlowCollector

internal class PublicNpmRegistryServiceImplFindPackagesClosure1x1(private val result: MutableList<NodePackageBasicInfo>)
  : FlowCollector<NodePackageBasicInfo> {
  override suspend fun emit(value: NodePackageBasicInfo) {
    result.add(value)
  }
}
