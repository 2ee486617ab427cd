// Stand-in for the JavaScript language core: the stub of an import alias.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub;

public interface ES6ImportSpecifierAliasStub extends JSQualifiedObjectStub<ES6ImportSpecifierAlias> {
}
