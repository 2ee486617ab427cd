package com.intellij.lang.typescript.lsp

import org.jetbrains.annotations.ApiStatus

/**
 * A base class for LSP service loaders.
 */
@ApiStatus.Experimental
abstract class LspServerLoader(
  packageDescriptor: LspServerPackageDescriptor,
) : JSServiceLoader(packageDescriptor, null)
