/*
 * Builds, stores and indexes the stub for an `export default` assignment. When built from PSI,
 * initFromPsi captures the initializer reference and type into Ref holders and packs six booleans
 * into the flags int given to the base constructor; the constructor then copies the Refs into
 * fields. When read from a stream, the flags read by the base decide whether the reference and
 * type follow, and serialize writes them under the same flags, so these two must stay in step.
 * index records anonymous default exports and, for call expressions, an alternate default name.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDefaultAssignmentImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.ES6DefaultAssignmentModuleIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedMembersByKindIndex;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSExportDefaultReactComponentIndex;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubElementTypeHolder;
import com.intellij.lang.javascript.psi.stubs.impl.JSTypeHolderOwner;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ES6ExportDefaultAssignmentStubImpl extends JSStubBase<ES6ExportDefaultAssignment>
  implements ES6ExportDefaultAssignmentStub, JSTypeHolderOwner {
  private static final BooleanStructureElement HAS_INITIALIZER_REFERENCE_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_TYPE_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement TYPE_STRICT_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_TYPE_FROM_JSDOC = new BooleanStructureElement();
  private static final BooleanStructureElement DEPRECATED_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_JSDOC_FLAG = new BooleanStructureElement();
  /**
   * The packed flags travel in the base stub and are read back with readFlag.
   * HAS_INITIALIZER_REFERENCE_FLAG and HAS_TYPE_FLAG also tell the stream constructor and
   * serialize whether the optional fields are present.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(HAS_INITIALIZER_REFERENCE_FLAG, HAS_TYPE_FLAG, TYPE_STRICT_FLAG, IS_TYPE_FROM_JSDOC, DEPRECATED_FLAG, HAS_JSDOC_FLAG);
  private final @Nullable String myInitializerReference;
  private final @Nullable JSStubElementTypeHolder myTypeHolder;

  public ES6ExportDefaultAssignmentStubImpl(ES6ExportDefaultAssignment element, StubElement parent) {
    // Fresh empty Refs give initFromPsi somewhere to put values. It runs inside the super(...)
    // argument, before any field may be assigned, so it cannot set the fields itself.
    this(element, parent, Ref.create(), Ref.create());
  }

  public ES6ExportDefaultAssignmentStubImpl(ES6ExportDefaultAssignment element,
                                            StubElement parent,
                                            final Ref<String> initializerReferenceRef,
                                            final Ref<JSType> typeRef) {
    // initFromPsi runs before the base constructor and fills both Refs as a side effect; the
    // fields below read them afterwards.
    super(element, parent, JSElementTypes.EXPORT_DEFAULT_ASSIGNMENT, initFromPsi(element, initializerReferenceRef, typeRef));
    myInitializerReference = initializerReferenceRef.get();
    myTypeHolder = JSStubElementTypeHolder.fromJSType(typeRef.get());
  }

  private static int initFromPsi(ES6ExportDefaultAssignment psi, final Ref<String> initializerReferenceRef, final Ref<JSType> typeRef) {
    final String initializerReferenceInfo = psi.getInitializerReference();
    initializerReferenceRef.set(initializerReferenceInfo);
    // A null reference leaves the bit clear, so serialize writes nothing for it and the stream
    // constructor restores null.
    int flags = writeFlag(0, FLAGS_STRUCTURE, HAS_INITIALIZER_REFERENCE_FLAG, initializerReferenceInfo != null);

    JSType jsType = psi.getJSType();
    typeRef.set(jsType);
    flags = writeFlag(flags, FLAGS_STRUCTURE, HAS_TYPE_FLAG, jsType != null);
    // Strictness is recorded only when a type exists; with no type, both this bit and
    // HAS_TYPE_FLAG stay clear.
    flags = writeFlag(flags, FLAGS_STRUCTURE, TYPE_STRICT_FLAG, jsType != null && jsType.isSourceStrict());
    flags = writeFlag(flags, FLAGS_STRUCTURE, IS_TYPE_FROM_JSDOC, JSDocComment.isAstBasedTypeFromJSDoc(jsType));
    flags = writeFlag(flags, FLAGS_STRUCTURE, DEPRECATED_FLAG, psi.isDeprecated());
    flags = writeFlag(flags, FLAGS_STRUCTURE, HAS_JSDOC_FLAG, psi.hasJSDoc());
    return flags;
  }

  public ES6ExportDefaultAssignmentStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
    // The read order must match serialize: the reference name first, then the type holder, each
    // only when its flag is set.
    myInitializerReference = readFlag(HAS_INITIALIZER_REFERENCE_FLAG) ? dataStream.readNameString() : null;
    myTypeHolder = readFlag(HAS_TYPE_FLAG) ? JSStubElementTypeHolder.fromDataStream(dataStream) : null;
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Writes happen only under the same flags the stream constructor checks, in the same order.
    if (readFlag(HAS_INITIALIZER_REFERENCE_FLAG)) {
      dataStream.writeName(myInitializerReference);
    }
    if (readFlag(HAS_TYPE_FLAG)) {
      // requireNonNull throws NullPointerException if the type flag is set while the holder is
      // absent.
      JSStubElementTypeHolder.serialize(Objects.requireNonNull(myTypeHolder), dataStream);
    }
  }

  @Override
  public ES6ExportDefaultAssignment createPsi() {
    return new ES6ExportDefaultAssignmentImpl(this);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  public @Nullable String getInitializerReference() {
    return myInitializerReference;
  }

  public @Nullable String getSerializedTypeString() {
    // Returns null when no type was captured.
    return myTypeHolder != null ? myTypeHolder.getSerializedTypeString() : null;
  }

  public boolean isTypeStrict() {
    return readFlag(TYPE_STRICT_FLAG);
  }

  @Override
  public @Nullable JSStubElementTypeHolder getJSTypeHolder() {
    return myTypeHolder;
  }

  public boolean isTypeFromJSDoc() {
    return readFlag(IS_TYPE_FROM_JSDOC);
  }

  @Override
  public boolean isDeprecated() {
    return readFlag(DEPRECATED_FLAG);
  }

  public boolean hasJSDoc() {
    return readFlag(HAS_JSDOC_FLAG);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    ES6ExportDefaultAssignment psi = getPsi();
    JSElement element = psi.getStubSafeElement();
    // Only a JSQualifiedNamedElement supplies a name; anything else, such as an expression, leaves
    // ownName null.
    String ownName = element instanceof JSQualifiedNamedElement ? ((JSQualifiedNamedElement)element).getName() : null;
    if (ownName == null) {
      // An unnamed default export is registered under the "def" kind key, the same key export
      // specifiers use for defaults.
      sink.occurrence(ES6ExportedMembersByKindIndex.KEY, "def");
    }

    PsiElement parent = psi.getContext();
    // TypeScriptModule contexts are excluded; only other external modules get the empty-key entry
    // in the default-assignment module index.
    if (ES6PsiUtil.isExternalModule(parent) && (!(parent instanceof TypeScriptModule))) {
      if (ownName == null) {
        sink.occurrence(ES6DefaultAssignmentModuleIndex.KEY, "");
      }
    }

    if (element instanceof JSCallExpression) {
      final JSElementIndexingData indexingData = ((JSCallExpression)element).getIndexingData();
      // A call without indexing data, or without user strings, adds nothing further.
      Map<String, String> userStrings = indexingData != null ? indexingData.getUserStrings() : null;
      if (userStrings != null) {
        // Whatever string the call's indexing data stored under "alt.default.name" becomes the
        // key. For example, a value "Button" indexes this export under "Button" in the React
        // component index.
        String recommendedName = userStrings.get("alt.default.name");
        if (recommendedName != null) {
          sink.occurrence(JSExportDefaultReactComponentIndex.KEY, recommendedName);
        }
      }
    }
  }
}
