/*
 * Stores an attribute list in stub form. The explicit access type, the explicit modifiers, and
 * whether the list has a conditional-compile variable reference or a private sharp are packed into
 * the base int flags. The namespace and resolved namespace are kept as plain strings. Instances
 * come from PSI, from a stub stream or from explicit values, and serialize writes the base data
 * and then the two strings in the order the stream constructor reads them. The getters decode
 * their answers from the flags through FLAGS_STRUCTURE.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.actionscript.psi.ActionScriptPsiImplUtil;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.EnumSetStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.index.flags.NullableEnumStructureElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSAttributeListImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.lang.javascript.types.JSAttributeListElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public class JSAttributeListStubImpl extends JSStubBase<JSAttributeList> implements JSAttributeListStub {
  private static final NullableEnumStructureElement<JSAttributeList.AccessType> ACCESS_TYPE_FLAG = new NullableEnumStructureElement<>(JSAttributeList.AccessType.class);
  private static final EnumSetStructureElement<JSAttributeList.ModifierType> MODIFIER_TYPES_FLAG = new EnumSetStructureElement<>(JSAttributeList.ModifierType.class);
  private static final BooleanStructureElement HAS_CONDITIONAL_PROPERTY_FLAG = new BooleanStructureElement();

  private static final BooleanStructureElement HAS_PRIVATE_SHARP = new BooleanStructureElement();

  /**
   * Layout of the packed flags. Every writeFlag and readFlag call in this class names one of these
   * four elements, so the same structure must be used for encoding and decoding. It is protected,
   * so subclasses can reach it.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(new FlagsStructureElement[]{ACCESS_TYPE_FLAG, MODIFIER_TYPES_FLAG, HAS_CONDITIONAL_PROPERTY_FLAG, HAS_PRIVATE_SHARP});

  private final String myNamespace;
  private final String myResolvedNamespace;


  public JSAttributeListStubImpl(final JSAttributeList psi, final StubElement<?> parent, @NotNull final IElementType elementType) {
    super(psi,
          parent,
          elementType,
          initFromPsi(psi));
    myNamespace = ActionScriptPsiImplUtil.getNamespace(psi);
    // Set to a fixed literal rather than computed from psi. serialize writes it, and the stream
    // constructor reads it back unchanged.
    myResolvedNamespace = "-\"-";
  }

  /**
   * Builds the flags for the PSI constructor. It tests every ModifierType value with
   * hasExplicitModifier and collects the hits in an EnumSet. It then threads the running int i
   * through four writeFlag calls, one per structure element, so the returned value carries all
   * four.
   */
  private static int initFromPsi(JSAttributeList psi) {
    EnumSet<JSAttributeList.ModifierType> modifierTypes = EnumSet.noneOf(JSAttributeList.ModifierType.class);

    JSAttributeList.ModifierType[] values = JSAttributeList.ModifierType.values();
    for (JSAttributeList.ModifierType value : values) {
      if (psi.hasExplicitModifier(value)) modifierTypes.add(value);
    }

    int i = 0;

    i = writeFlag(i, FLAGS_STRUCTURE, MODIFIER_TYPES_FLAG, modifierTypes);
    i = writeFlag(i, FLAGS_STRUCTURE, ACCESS_TYPE_FLAG, psi.getExplicitAccessType());
    // Only presence is stored: the reference found here is reduced to a boolean and is not kept.
    i = writeFlag(i, FLAGS_STRUCTURE, HAS_CONDITIONAL_PROPERTY_FLAG, ActionScriptPsiImplUtil.getConditionalCompileVariableReference(psi) != null);
    i = writeFlag(i, FLAGS_STRUCTURE, HAS_PRIVATE_SHARP, psi.hasPrivateSharp());
    
    return i;
  }

  public JSAttributeListStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);

    // Reads must match serialize: namespace first, then resolved namespace, after the base
    // constructor has consumed its own data.
    myNamespace = dataStream.readNameString();
    myResolvedNamespace = dataStream.readNameString();
  }

  @ApiStatus.Obsolete
  protected JSAttributeListStubImpl(final StubElement parentStub,
                                    final String namespace,
                                    final String resolvedNamespace,
                                    JSAttributeList.AccessType accessType,
                                    JSAttributeListElementType type,
                                    JSAttributeList.ModifierType... modifiers
                                    ) {
    // Each writeFlag starts from 0, and the two results are combined with bitwise OR. Only access
    // type and modifiers are encoded here; the conditional-compile and private-sharp flags are not
    // written by this constructor.
    super(parentStub,
          type,
          writeFlag(0, FLAGS_STRUCTURE, ACCESS_TYPE_FLAG, accessType) |
          writeFlag(0, FLAGS_STRUCTURE, MODIFIER_TYPES_FLAG,
                    modifiers.length > 0 ? EnumSet.copyOf(Arrays.asList(modifiers)) : EnumSet.noneOf(JSAttributeList.ModifierType.class)));
    myNamespace = namespace;
    myResolvedNamespace = resolvedNamespace;
  }

  @Override
  public JSAttributeList createPsi() {
    // The PSI always gets ATTRIBUTE_LIST, whatever element type this stub was created with.
    return new JSAttributeListImpl(this, JSElementTypesImpl.ATTRIBUTE_LIST);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    // Base data goes first, because the stream constructor calls super before reading the two
    // strings.
    super.serialize(dataStream);

    dataStream.writeName(myNamespace);
    dataStream.writeName(myResolvedNamespace);
  }

  @Override
  public JSAttributeList.AccessType getExplicitAccessType() {
    return readFlag(ACCESS_TYPE_FLAG);
  }

  @Override
  public boolean hasModifier(final JSAttributeList.ModifierType modifier) {
    // The modifier set is decoded from the flags on every call and then tested for membership.
    final EnumSet<JSAttributeList.ModifierType> modifierTypes = readFlag(MODIFIER_TYPES_FLAG);

    return modifierTypes.contains(modifier);
  }

  public String getNamespace() {
    return myNamespace;
  }

  public String getResolvedNamespace() {
    return myResolvedNamespace;
  }

  public boolean hasConditionalCompilerVariable() {
    return readFlag(HAS_CONDITIONAL_PROPERTY_FLAG);
  }

  public boolean hasPrivateSharp() {
    return readFlag(HAS_PRIVATE_SHARP);
  }

  @Override
  protected @NotNull FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
