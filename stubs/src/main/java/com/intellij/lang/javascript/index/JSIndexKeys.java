// Stand-in for the JavaScript language core: the keys of the JavaScript stub indexes.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * Declares stub index keys by name, plus the ID of the implicit-element index, whose values are
 * collections of JSElementProxy. Each key's type parameters fix what its index maps: mostly String
 * names to JavaScript elements, while the two qualified-name keys take CharSequence.
 */
public final class JSIndexKeys {
  public static final StubIndexKey<String, JSElement> JS_SYMBOL_INDEX_2_KEY = StubIndexKey.createIndexKey("js.symbol.index2");
  public static final StubIndexKey<String, JSElement> JS_GLOBAL_SYMBOL_INDEX_KEY = StubIndexKey.createIndexKey("js.global.symbol.index");
  public static final StubIndexKey<String, JSElement> JS_NON_GLOBAL_SYMBOL_INDEX_KEY = StubIndexKey.createIndexKey("js.non.global.symbol.index");
  public static final StubIndexKey<String, JSQualifiedNamedElement> JS_NAME_INDEX_KEY = StubIndexKey.createIndexKey("js.name.index");
  public static final StubIndexKey<CharSequence, JSQualifiedNamedElement> JS_QUALIFIED_ELEMENT_INDEX_KEY = StubIndexKey.createIndexKey("js.qualified.element.index");
  public static final StubIndexKey<CharSequence, JSElement> JS_SYMBOL_QUALIFIED_NAMES_INDEX_KEY = StubIndexKey.createIndexKey("js.symbol.qualified.names.index");
  public static final StubIndexKey<String, JSClass> JS_SUPER_CLASS_INDEX_KEY = StubIndexKey.createIndexKey("js.super.class.index");
  public static final StubIndexKey<String, JSClass> JS_IMPLEMENTED_INTERFACES_INDEX_KEY = StubIndexKey.createIndexKey("js.implemented.interfaces.index");
  public static final StubIndexKey<String, JSElement> JS_SUBCLASS_INDEX_KEY = StubIndexKey.createIndexKey("js.subclass.index");
  public static final StubIndexKey<String, JSElement> JS_BASE_TYPES_INDEX_KEY = StubIndexKey.createIndexKey("js.base.types.index");
  public static final StubIndexKey<String, JSElement> JS_NAMESPACE_MEMBERS_INDEX_KEY = StubIndexKey.createIndexKey("js.namespace.members.index");
  public static final StubIndexKey<String, JSElement> JS_LOCAL_NAMESPACE_MEMBERS_INDEX_KEY = StubIndexKey.createIndexKey("js.local.namespace.members.index");
  public static final StubIndexKey<String, JSElement> JS_TYPEDEF_INDEX_KEY = StubIndexKey.createIndexKey("js.typedef.index");
  public static final StubIndexKey<String, JSElement> JS_DOC_MODULES_INDEX_KEY = StubIndexKey.createIndexKey("js.doc.modules.index");
  public static final StubIndexKey<String, JSElement> TS_MODULE_NAME_INDEX_KEY = StubIndexKey.createIndexKey("ts.module.name.index");
  public static final StubIndexKey<String, TypeScriptModule> TYPE_SCRIPT_EXTERNAL_MODULE_INDEX_KEY = StubIndexKey.createIndexKey("ts.external.module.index");
  public static final StubIndexKey<String, JSPsiNamedElementBase> TYPE_SCRIPT_GLOBAL_EXPORTED_NAMES_INDEX_KEY = StubIndexKey.createIndexKey("ts.global.exported.names.index");
  public static final StubIndexKey<String, JSQualifiedNamedElement> TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY = StubIndexKey.createIndexKey("ts.local.class.index");
  public static final com.intellij.util.indexing.ID<String, java.util.Collection<JSElementProxy>> JS_IMPLICIT_ELEMENTS_INDEX_ID =
    com.intellij.util.indexing.ID.create("js.implicit.elements.index");
}
