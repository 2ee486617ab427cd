/*
 * An immutable description of one JSX attribute, built only through create, with a name, an
 * optional declaration, an optional JS type and an optional flag. Whether the attribute is
 * required is not stored but computed by negating that flag.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.xml.XmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSX attribute as a prop of the tag's component: its name, declaration and type; it is required
 * unless the prop is optional.
 */
public final class JSXAttributeDescriptorImpl implements XmlAttributeDescriptor {
  private final @NotNull String myName;
  private final @Nullable PsiElement myDeclaration;
  private final @Nullable JSType myJSType;
  private final boolean myOptional;

  /**
   * The constructor is private, so instances come only from create. Because create returns the
   * XmlAttributeDescriptor interface, callers need a cast to reach getJSType.
   */
  private JSXAttributeDescriptorImpl(@NotNull String name, @Nullable PsiElement declaration, @Nullable JSType jsType, boolean optional) {
    myName = name;
    myDeclaration = declaration;
    myJSType = jsType;
    myOptional = optional;
  }

  public static @NotNull XmlAttributeDescriptor create(@NotNull String name, @Nullable PsiElement declaration, @Nullable JSType jsType,
                                                       boolean optional) {
    return new JSXAttributeDescriptorImpl(name, declaration, jsType, optional);
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @Nullable PsiElement getDeclaration() {
    return myDeclaration;
  }

  @Override
  public boolean isRequired() {
    // An attribute created with optional = true reports false here, and one created with optional
    // = false reports true.
    return !myOptional;
  }

  public @Nullable JSType getJSType() {
    return myJSType;
  }
}
