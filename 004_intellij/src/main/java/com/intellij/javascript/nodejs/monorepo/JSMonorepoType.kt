/*
 * Enumerates monorepo kinds, each with the display name shown for it, including NONE and
 * UNKNOWN_WORKSPACES alongside the named tools.
 */
package com.intellij.javascript.nodejs.monorepo

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

@ApiStatus.Internal
@VisibleForTesting
enum class JSMonorepoType(val presentableName: String) {
  NONE("none"),
  NPM_WORKSPACES("npm-workspaces"),
  YARN_WORKSPACES("Yarn-workspaces"),
  PNPM_WORKSPACES("pnpm-workspaces"),
  BUN_WORKSPACES("bun-workspaces"),
  UNKNOWN_WORKSPACES("unknown-workspaces"),
  LERNA("Lerna"),
  NX("Nx"),
  TURBOREPO("Turborepo"),
  RUSH("Rush"),
  BAZEL("Bazel"),
  LAGE("Lage"),
  ;
}
