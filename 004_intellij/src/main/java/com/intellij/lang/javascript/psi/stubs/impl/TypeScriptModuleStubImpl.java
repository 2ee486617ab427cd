/*
 * Builds and indexes the stored stub for a TypeScript module declaration. The PSI-based
 * constructor packs two booleans, augmentation and shorthand ambient module, into the flags word
 * next to the flags from the qualified-object base. The accessors read those bits back through the
 * same extended layout. On indexing, the name is converted to external-module text. If that works,
 * the name is recorded in the module-name index along with a kind marker of "aug", "pat" or "reg".
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptModuleImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptModuleStubImpl extends JSQualifiedObjectStubBase<TypeScriptModule> implements TypeScriptModuleStub {

  private static final BooleanStructureElement IS_AUGMENTATION = new BooleanStructureElement();
  private static final BooleanStructureElement IS_SHORTHAND_AMBIENT_MODULE = new BooleanStructureElement();
  /**
   * Chains the base structure with the two module bits; writing and reading these bits must both
   * go through this one layout.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, IS_AUGMENTATION, IS_SHORTHAND_AMBIENT_MODULE);

  public TypeScriptModuleStubImpl(TypeScriptModule psi, StubElement parent, final @NotNull JSElementType<TypeScriptModule> elementType) {
    // Each writeFlag call starts from 0 and sets only its own bit, so OR-ing the two results gives
    // a word holding both values. For example, an augmentation that is not shorthand ends up with
    // only the augmentation bit set.
    super(psi, parent, elementType, writeFlag(0, FLAGS_STRUCTURE, IS_AUGMENTATION, psi.isAugmentation()) |
                                    writeFlag(0, FLAGS_STRUCTURE, IS_SHORTHAND_AMBIENT_MODULE, psi.isShorthandAmbientModule()));
  }

  public TypeScriptModuleStubImpl(final StubInputStream dataStream,
                                  final StubElement parentStub,
                                  final @NotNull JSElementType<TypeScriptModule> elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptModule createPsi() {
    return new TypeScriptModuleImpl(this);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    String name = getName();

    final String indexedName = TypeScriptUtil.convertToExternalModuleText(name);
    // A name with no external-module form stops here, after the base indexing, so it appears under
    // neither module key.
    if (indexedName == null) return;

    if (isAugmentation()) {
      sink.occurrence(JSIndexKeys.TYPE_SCRIPT_EXTERNAL_MODULE_INDEX_KEY, "aug");
      sink.occurrence(JSIndexKeys.TS_MODULE_NAME_INDEX_KEY, indexedName);
    } else {
      // Non-augmentations are split by asterisk count. A result of ONE marks the name as a pattern
      // ("pat"), and any other result marks it as regular ("reg"). Both branches still record the
      // converted name in the module-name index.
      final JSPathMappingsUtil.AsteriskCount asteriskCount = JSPathMappingsUtil.hasZeroOrOneAsteriskCharacter(indexedName);
      sink.occurrence(JSIndexKeys.TYPE_SCRIPT_EXTERNAL_MODULE_INDEX_KEY, asteriskCount == JSPathMappingsUtil.AsteriskCount.ONE ? "pat" : "reg");
      sink.occurrence(JSIndexKeys.TS_MODULE_NAME_INDEX_KEY, indexedName);
    }
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return true;
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }

  @Override
  public boolean isAugmentation() {
    return readFlag(IS_AUGMENTATION);
  }

  public boolean isShorthandAmbientModule() {
    return readFlag(IS_SHORTHAND_AMBIENT_MODULE);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
