// Stand-in for the JavaScript language core: the stub of TypeScriptTypeAlias.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;

public interface TypeScriptTypeAliasStub extends JSQualifiedObjectStub<TypeScriptTypeAlias> {
}
