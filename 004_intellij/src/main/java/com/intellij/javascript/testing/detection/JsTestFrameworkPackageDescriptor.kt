package com.intellij.javascript.testing.detection

import com.intellij.javascript.nodejs.util.NodePackageDescriptor

/** The package that a detector's framework comes in. */
class JsTestFrameworkPackageDescriptor(val detector: JsTestFrameworkDetector, val nodePackageDescriptor: NodePackageDescriptor) {
  constructor(detector: JsTestFrameworkDetector, packageName: String) : this(detector, NodePackageDescriptor(packageName))
}
