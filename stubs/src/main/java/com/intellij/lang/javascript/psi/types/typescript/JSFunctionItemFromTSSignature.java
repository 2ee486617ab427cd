// Stand-in for the JavaScript language core: a function made from a call signature that the TypeScript service gave,
// standing where its declaration stands.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.javascript.types.TSSignature;
import com.intellij.javascript.types.TSSymbol;
import com.intellij.javascript.types.TSType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public final class JSFunctionItemFromTSSignature implements JSFunctionItem {
  private final TSSignature mySignature;
  private final String myName;
  private final PsiElement myDeclaration;

  public JSFunctionItemFromTSSignature(TSSignature signature, String name, PsiElement declaration) {
    mySignature = signature;
    myName = name;
    myDeclaration = declaration;
  }

  public String getName() {
    return myName;
  }

  /** The signature's parameters, each its symbol's name and type. */
  @Override
  public JSParameterItem[] getParameters() {
    return mySignature.getParameters().stream().map(symbol -> (JSParameterItem)new JSParameterItem() {
      @Override
      public String getName() {
        return symbol.getEscapedName();
      }

      @Override
      public JSType getSimpleType() {
        TSType type = symbol.getType();
        return type == null ? null : type.asJSType();
      }
    }).toArray(JSParameterItem[]::new);
  }

  @Override
  public Project getProject() {
    return myDeclaration.getProject();
  }

  @Override
  public ASTNode getNode() {
    return myDeclaration.getNode();
  }

  @Override
  public PsiFile getContainingFile() {
    return myDeclaration.getContainingFile();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    myDeclaration.accept(visitor);
  }

  @Override
  public PsiElement getNavigationElement() {
    return myDeclaration;
  }
}
