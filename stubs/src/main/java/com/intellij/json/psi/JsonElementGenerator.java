// Stand-in for the JSON plug-in: makes JSON elements of a project from values; an element made here stands in no file.
package com.intellij.json.psi;

import com.google.gson.JsonPrimitive;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public class JsonElementGenerator {
  private final Project myProject;

  public JsonElementGenerator(Project project) {
    myProject = project;
  }

  /** A string literal of [unescapedContent], quoted and escaped as JSON writes it. */
  public JsonStringLiteral createStringLiteral(String unescapedContent) {
    String text = new JsonPrimitive(unescapedContent).toString();
    return new JsonStringLiteral() {
      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public ASTNode getNode() {
        // The plug-in's literal has a syntax node and a containing file; this one has neither, so
        // callers get null from both.
        return null;
      }

      @Override
      public PsiFile getContainingFile() {
        return null;
      }

      @Override
      public void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
      }

      @Override
      public String getText() {
        return text;
      }

      @Override
      public String getValue() {
        return unescapedContent;
      }
    };
  }
}
