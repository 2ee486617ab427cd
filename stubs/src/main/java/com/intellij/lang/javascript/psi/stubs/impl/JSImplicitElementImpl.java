// Stand-in for the JavaScript language core: an element that the code implies, made by its builder
// from what the indexer found, and kept in stubs as its structure.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class JSImplicitElementImpl extends UserDataHolderBase implements JSImplicitElement {
  private final Builder myBuilder;

  public JSImplicitElementImpl(Builder builder) {
    myBuilder = builder;
  }

  public String getName() {
    return myBuilder.myName;
  }

  public JSQualifiedName getNamespace() {
    return myBuilder.myNamespace;
  }

  public boolean isNamespaceExplicitlyDeclared() {
    return myBuilder.myNamespaceExplicitlyDeclared;
  }

  public Type getType() {
    return myBuilder.myType;
  }

  public JSType getJSType() {
    return myBuilder.myJSType;
  }

  public JSAttributeList.AccessType getAccessType() {
    return myBuilder.myAccessType;
  }

  public Set<Property> getProperties() {
    return myBuilder.myProperties;
  }

  public boolean isOptional() {
    return myBuilder.myOptional;
  }

  public List<JSImplicitParameterStructure> getParameters() {
    return myBuilder.myParameters;
  }

  /** The element as stubs keep it: its name, namespace and whether it is a class or an interface. */
  public JSImplicitElementStructureImpl toStructure() {
    JSElementBase.ClassOrInterface kind = myBuilder.myType == Type.Class ? JSElementBase.ClassOrInterface.CLASS
                                        : myBuilder.myType == Type.Interface ? JSElementBase.ClassOrInterface.INTERFACE
                                        : JSElementBase.ClassOrInterface.NONE;
    return new JSImplicitElementStructureImpl(myBuilder.myName, myBuilder.myNamespace, myBuilder.myNamespaceExplicitlyDeclared, kind);
  }

  @Override
  public Project getProject() {
    return myBuilder.myProvider.getProject();
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return myBuilder.myProvider == null ? null : myBuilder.myProvider.getContainingFile();
  }

  @Override
  public PsiElement getParent() {
    return myBuilder.myProvider;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  public static class Builder {
    private final String myName;
    private final PsiElement myProvider;
    private JSQualifiedName myNamespace;
    private boolean myNamespaceExplicitlyDeclared = true;
    private Type myType = Type.Variable;
    private JSType myJSType;
    private JSAttributeList.AccessType myAccessType;
    private final Set<Property> myProperties = EnumSet.noneOf(Property.class);
    private boolean myOptional;
    private List<JSImplicitParameterStructure> myParameters;

    public Builder(String name, PsiElement provider) {
      myName = name;
      myProvider = provider;
    }

    /** An element named by the last part of [qualifiedName], in the namespace of the parts before it. */
    public Builder(JSQualifiedName qualifiedName, PsiElement provider) {
      this(qualifiedName.getName(), provider);
      myNamespace = qualifiedName.getParent();
    }

    public Builder setNamespace(JSQualifiedName namespace) {
      myNamespace = namespace;
      return this;
    }

    /** The namespace of a namespace type; any other type, such as `any`, leaves the element without one. */
    public Builder setNamespace(JSType namespace) {
      myNamespace = namespace instanceof JSNamespace ns ? ns.getQualifiedName() : null;
      return this;
    }

    public Builder setNamespaceExplicitlyDeclared(boolean explicitlyDeclared) {
      myNamespaceExplicitlyDeclared = explicitlyDeclared;
      return this;
    }

    public Builder setType(Type type) {
      myType = type;
      return this;
    }

    public Builder setJSType(JSType type) {
      myJSType = type;
      return this;
    }

    public Builder setAccessType(JSAttributeList.AccessType accessType) {
      myAccessType = accessType;
      return this;
    }

    public Builder setProperties(Property... properties) {
      myProperties.addAll(List.of(properties));
      return this;
    }

    public Builder setOptional(boolean optional) {
      myOptional = optional;
      return this;
    }

    public Builder setParameters(List<JSImplicitParameterStructure> parameters) {
      myParameters = parameters;
      return this;
    }

    public JSImplicitElementImpl toImplicitElement() {
      return new JSImplicitElementImpl(this);
    }
  }

  /** Whether the element's documentation takes its parameters and return value from the JSDoc tags; no builder here sets it. */
  public boolean isUseParamsAndReturnJSDocTags() {
    return false;
  }
}
