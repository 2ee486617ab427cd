// Stand-in for the JavaScript language core: a visitor of the description and the block tags of a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocCommentVisitor {
  default void visitDescription(JSDocDescription description) { }

  default void visitDefaultTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitSeeTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitExampleTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitDescriptionTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitTypeTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitConstantTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitNamespaceTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitParamTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitInheritDocTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitPropertyTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitTypedefTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitThrowsTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitFiresTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitClassTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitMethodTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitReturnsTag(JSDocTag tag) { visitJSDocTag(tag); }

  default void visitJSDocTag(JSDocTag tag) { }

  /** Calls the visit method of [tag]'s block tag; a tag JSDoc does not define goes to visitJSDocTag. */
  default void visitTag(JSDocTag tag) {
    JSDocBlockTags definition = JSDocBlockTags.findByName(tag.getName());
    if (definition == null) {
      visitJSDocTag(tag);
      return;
    }
    switch (definition) {
      case DEFAULT -> visitDefaultTag(tag);
      case SEE -> visitSeeTag(tag);
      case EXAMPLE -> visitExampleTag(tag);
      case DESCRIPTION -> visitDescriptionTag(tag);
      case TYPE -> visitTypeTag(tag);
      case CONSTANT -> visitConstantTag(tag);
      case NAMESPACE -> visitNamespaceTag(tag);
      case PARAM -> visitParamTag(tag);
      case INHERIT_DOC -> visitInheritDocTag(tag);
      case PROPERTY -> visitPropertyTag(tag);
      case TYPEDEF -> visitTypedefTag(tag);
      case THROWS -> visitThrowsTag(tag);
      case FIRES -> visitFiresTag(tag);
      case CLASS -> visitClassTag(tag);
      case METHOD -> visitMethodTag(tag);
      case RETURNS -> visitReturnsTag(tag);
      default -> visitJSDocTag(tag);
    }
  }
}
