// Stand-in for the host platform: a snapshot of the workspace model's entities that a contributor may read.
package com.intellij.platform.workspace.storage

interface EntityStorage
