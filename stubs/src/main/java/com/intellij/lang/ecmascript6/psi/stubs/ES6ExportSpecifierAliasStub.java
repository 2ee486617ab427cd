// Stand-in for the JavaScript language core: the stub of an export alias.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub;

public interface ES6ExportSpecifierAliasStub extends JSQualifiedObjectStub<ES6ExportSpecifierAlias> {
}
