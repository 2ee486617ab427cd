// Stand-in for the JavaScript language core: the stub of a named element that also keeps its
// qualified name and sends it to the qualified-name indexes that the subclass asks for.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.NullableEnumStructureElement;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public abstract class JSQualifiedObjectStubBase<T extends JSPsiNamedElementBase> extends JSNamedObjectStubBase<T>
  implements JSQualifiedObjectStub<T> {
  private static final NullableEnumStructureElement<JSContext> CONTEXT_FLAG = new NullableEnumStructureElement<>(JSContext.class);
  private static final NullableEnumStructureElement<JSAttributeList.AccessType> ACCESS_TYPE_FLAG =
    new NullableEnumStructureElement<>(JSAttributeList.AccessType.class);
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSNamedObjectStubBase.FLAGS_STRUCTURE, CONTEXT_FLAG, ACCESS_TYPE_FLAG);

  private final String myQualifiedName;

  protected JSQualifiedObjectStubBase(T psi, StubElement parent, JSElementType<? super T> elementType, int flags) {
    super(psi, parent, elementType, flags);
    myQualifiedName = psi instanceof JSQualifiedNamedElement named ? named.getQualifiedName() : null;
  }

  protected JSQualifiedObjectStubBase(String name, String qualifiedName, StubElement parent, JSContext jsContext,
                                      JSAttributeList.AccessType accessType, IElementType elementType, int flags) {
    super(name, parent, elementType,
          writeFlag(flags, FLAGS_STRUCTURE, CONTEXT_FLAG, jsContext) | writeFlag(flags, FLAGS_STRUCTURE, ACCESS_TYPE_FLAG, accessType));
    myQualifiedName = qualifiedName;
  }

  protected JSQualifiedObjectStubBase(StubInputStream dataStream, StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    myQualifiedName = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myQualifiedName);
  }

  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  public void index(IndexSink sink) {
    super.index(sink);
    if (myQualifiedName == null) return;
    if (doIndexQualifiedName()) {
      sink.occurrence(JSIndexKeys.JS_SYMBOL_QUALIFIED_NAMES_INDEX_KEY, myQualifiedName);
      if (doIndexForQualifiedNameIndex()) sink.occurrence(JSIndexKeys.JS_QUALIFIED_ELEMENT_INDEX_KEY, myQualifiedName);
    }
    if (doIndexForGlobalQualifiedNameIndex() && isGlobalNamespace()) sink.occurrence(JSIndexKeys.JS_NAME_INDEX_KEY, myQualifiedName);
  }

  /** Records a name that the element exports to the global TypeScript scope. */
  protected void processExportIndices(IndexSink sink, String name) {
    sink.occurrence(JSIndexKeys.TYPE_SCRIPT_GLOBAL_EXPORTED_NAMES_INDEX_KEY, name);
  }

  /** Whether the element is declared at the top of its file, outside any namespace. */
  protected boolean isGlobalNamespace() {
    return getParentStub() instanceof PsiFileStub;
  }

  /** Whether an implicit element goes to the global symbol index: one in no namespace does. */
  public static boolean doIndexGlobalSymbol(JSImplicitElementStructure element) {
    return element.getJSNamespace() == null;
  }

  protected boolean doIndexQualifiedName() {
    return false;
  }

  protected boolean doIndexForQualifiedNameIndex() {
    return true;
  }

  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return false;
  }

  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
