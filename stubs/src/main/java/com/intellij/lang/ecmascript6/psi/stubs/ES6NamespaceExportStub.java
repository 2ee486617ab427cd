// Stand-in for the JavaScript language core: the stub of `export * as ns`.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6NamespaceExport;
import com.intellij.lang.javascript.psi.stubs.impl.JSNamedObjectStub;

public interface ES6NamespaceExportStub extends JSNamedObjectStub<ES6NamespaceExport> {
}
