// Stand-in for the JavaScript language core: token types.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", JavascriptLanguage.INSTANCE);
  IElementType PRIVATE_IDENTIFIER = new IElementType("PRIVATE_IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType ANY_IDENTIFIER = new IElementType("ANY_IDENTIFIER", JavascriptLanguage.INSTANCE);
  /**
   * The stub lexer gives keywords as IDENTIFIER and operators as one-character signs, so keyword
   * types and operators such as EQEQEQ never come from it. The real JavaScript lexer emits them.
   */
  IElementType CLASS_KEYWORD = new JSElementType("CLASS_KEYWORD");
  IElementType INTERFACE_KEYWORD = new JSElementType("INTERFACE_KEYWORD");
  IElementType FUNCTION_KEYWORD = new JSElementType("FUNCTION_KEYWORD");
  IElementType MODULE_KEYWORD = new JSElementType("MODULE_KEYWORD");
  IElementType FROM_KEYWORD = new JSElementType("FROM_KEYWORD");
  IElementType RETURN_KEYWORD = new JSElementType("RETURN_KEYWORD");
  IElementType THROW_KEYWORD = new JSElementType("THROW_KEYWORD");
  IElementType YIELD_KEYWORD = new JSElementType("YIELD_KEYWORD");
  IElementType ASYNC_KEYWORD = new JSElementType("ASYNC_KEYWORD");
  IElementType BREAK_KEYWORD = new JSElementType("BREAK_KEYWORD");
  IElementType CONTINUE_KEYWORD = new JSElementType("CONTINUE_KEYWORD");
  IElementType WHILE_KEYWORD = new JSElementType("WHILE_KEYWORD");
  IElementType FOR_KEYWORD = new JSElementType("FOR_KEYWORD");
  IElementType DO_KEYWORD = new JSElementType("DO_KEYWORD");
  IElementType SWITCH_KEYWORD = new JSElementType("SWITCH_KEYWORD");
  IElementType EQGT = new JSElementType("EQGT");
  IElementType VAR_KEYWORD = new IElementType("VAR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType LET_KEYWORD = new IElementType("LET_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CONST_KEYWORD = new IElementType("CONST_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PLUS = new IElementType("PLUS", JavascriptLanguage.INSTANCE);
  IElementType AWAIT_KEYWORD = new IElementType("AWAIT_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType VOID_KEYWORD = new IElementType("VOID_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TYPEOF_KEYWORD = new IElementType("TYPEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType EACH_KEYWORD = new IElementType("EACH_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType INSTANCEOF_KEYWORD = new IElementType("INSTANCEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TRUE_KEYWORD = new IElementType("TRUE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType FALSE_KEYWORD = new IElementType("FALSE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType THIS_KEYWORD = new IElementType("THIS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PUBLIC_KEYWORD = new IElementType("PUBLIC_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PRIVATE_KEYWORD = new IElementType("PRIVATE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PROTECTED_KEYWORD = new IElementType("PROTECTED_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType STATIC_KEYWORD = new IElementType("STATIC_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType ABSTRACT_KEYWORD = new IElementType("ABSTRACT_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType READONLY_KEYWORD = new IElementType("READONLY_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DECLARE_KEYWORD = new IElementType("DECLARE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType OVERRIDE_KEYWORD = new IElementType("OVERRIDE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType ACCESSOR_KEYWORD = new IElementType("ACCESSOR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType IN_KEYWORD = new IElementType("IN_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType OUT_KEYWORD = new IElementType("OUT_KEYWORD", JavascriptLanguage.INSTANCE);
  /** The modifier keywords of declarations. */
  com.intellij.psi.tree.TokenSet MODIFIERS = com.intellij.psi.tree.TokenSet.create(PUBLIC_KEYWORD, PRIVATE_KEYWORD, PROTECTED_KEYWORD, STATIC_KEYWORD,
    ABSTRACT_KEYWORD, READONLY_KEYWORD, DECLARE_KEYWORD, OVERRIDE_KEYWORD, ACCESSOR_KEYWORD, ASYNC_KEYWORD);
  /** The modifier keywords of type parameters (`in`, `out`, `const`). */
  com.intellij.psi.tree.TokenSet TYPE_PARAMETER_MODIFIERS = com.intellij.psi.tree.TokenSet.create(IN_KEYWORD, OUT_KEYWORD, CONST_KEYWORD);
  IElementType ANDAND = new IElementType("ANDAND", JavascriptLanguage.INSTANCE);
  IElementType OROR = new IElementType("OROR", JavascriptLanguage.INSTANCE);
  IElementType EQEQEQ = new IElementType("EQEQEQ", JavascriptLanguage.INSTANCE);
  IElementType NEQEQ = new IElementType("NEQEQ", JavascriptLanguage.INSTANCE);
  IElementType NE = new IElementType("NE", JavascriptLanguage.INSTANCE);
  IElementType EQEQ = new IElementType("EQEQ", JavascriptLanguage.INSTANCE);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType STRING_LITERAL_PART = new IElementType("STRING_LITERAL_PART", JavascriptLanguage.INSTANCE);
  IElementType STRING_TEMPLATE_PART = new IElementType("STRING_TEMPLATE_PART", JavascriptLanguage.INSTANCE);
  IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType SINGLE_QUOTE_STRING_LITERAL = new IElementType("SINGLE_QUOTE_STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType DOLLAR = new IElementType("DOLLAR", JavascriptLanguage.INSTANCE);
  IElementType LPAR = new IElementType("LPAR", JavascriptLanguage.INSTANCE);
  IElementType RPAR = new IElementType("RPAR", JavascriptLanguage.INSTANCE);
  IElementType LBRACKET = new IElementType("LBRACKET", JavascriptLanguage.INSTANCE);
  IElementType RBRACKET = new IElementType("RBRACKET", JavascriptLanguage.INSTANCE);
  IElementType DOT = new IElementType("DOT", JavascriptLanguage.INSTANCE);
  IElementType DOT_DOT = new IElementType("DOT_DOT", JavascriptLanguage.INSTANCE);
  IElementType DOT_DOT_DOT = new IElementType("DOT_DOT_DOT", JavascriptLanguage.INSTANCE);
  IElementType SEMICOLON = new IElementType("SEMICOLON", JavascriptLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", JavascriptLanguage.INSTANCE);
  IElementType QUEST = new IElementType("QUEST", JavascriptLanguage.INSTANCE);
  IElementType MINUS = new IElementType("MINUS", JavascriptLanguage.INSTANCE);
  IElementType MULT = new IElementType("MULT", JavascriptLanguage.INSTANCE);
  IElementType DIV = new IElementType("DIV", JavascriptLanguage.INSTANCE);
  IElementType PERC = new IElementType("PERC", JavascriptLanguage.INSTANCE);
  IElementType LT = new IElementType("LT", JavascriptLanguage.INSTANCE);
  IElementType GT = new IElementType("GT", JavascriptLanguage.INSTANCE);
  IElementType EXCL = new IElementType("EXCL", JavascriptLanguage.INSTANCE);
  IElementType AND = new IElementType("AND", JavascriptLanguage.INSTANCE);
  IElementType OR = new IElementType("OR", JavascriptLanguage.INSTANCE);
  IElementType XOR = new IElementType("XOR", JavascriptLanguage.INSTANCE);
  IElementType TILDE = new IElementType("TILDE", JavascriptLanguage.INSTANCE);
  IElementType AT = new IElementType("AT", JavascriptLanguage.INSTANCE);
  IElementType SHARP = new IElementType("SHARP", JavascriptLanguage.INSTANCE);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", JavascriptLanguage.INSTANCE);
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", JavascriptLanguage.INSTANCE);
  IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", JavascriptLanguage.INSTANCE);
  IElementType XML_NAME = new IElementType("XML_NAME", JavascriptLanguage.INSTANCE);
  IElementType XML_ATTR_VALUE = new IElementType("XML_ATTR_VALUE", JavascriptLanguage.INSTANCE);
  com.intellij.psi.tree.TokenSet STRING_LITERALS = com.intellij.psi.tree.TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL);
  IElementType LBRACE = new IElementType("LBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("RBRACE", JavascriptLanguage.INSTANCE);
  IElementType COMMA = new IElementType("COMMA", JavascriptLanguage.INSTANCE);
  IElementType BACKQUOTE = new IElementType("BACKQUOTE", JavascriptLanguage.INSTANCE);
  IElementType IMPLEMENTS_KEYWORD = new IElementType("IMPLEMENTS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PLUSEQ = new IElementType("PLUSEQ", JavascriptLanguage.INSTANCE);
  IElementType MINUSEQ = new IElementType("MINUSEQ", JavascriptLanguage.INSTANCE);
  IElementType MULTEQ = new IElementType("MULTEQ", JavascriptLanguage.INSTANCE);
  IElementType DIVEQ = new IElementType("DIVEQ", JavascriptLanguage.INSTANCE);
  IElementType PERCEQ = new IElementType("PERCEQ", JavascriptLanguage.INSTANCE);
  IElementType ANDEQ = new IElementType("ANDEQ", JavascriptLanguage.INSTANCE);
  IElementType OREQ = new IElementType("OREQ", JavascriptLanguage.INSTANCE);
  IElementType XOREQ = new IElementType("XOREQ", JavascriptLanguage.INSTANCE);
  IElementType LTLTEQ = new IElementType("LTLTEQ", JavascriptLanguage.INSTANCE);
  IElementType GTGTEQ = new IElementType("GTGTEQ", JavascriptLanguage.INSTANCE);
  IElementType GTGTGTEQ = new IElementType("GTGTGTEQ", JavascriptLanguage.INSTANCE);
  IElementType MULTMULTEQ = new IElementType("MULTMULTEQ", JavascriptLanguage.INSTANCE);
  IElementType ANDANDEQ = new IElementType("ANDANDEQ", JavascriptLanguage.INSTANCE);
  IElementType OROREQ = new IElementType("OROREQ", JavascriptLanguage.INSTANCE);
  IElementType QUESTQUESTEQ = new IElementType("QUESTQUESTEQ", JavascriptLanguage.INSTANCE);
  /** The operators that assign the result of an operation, `+=` and the like. */
  com.intellij.psi.tree.TokenSet ASSIGNMENT_MODIFYING_OPERATIONS = com.intellij.psi.tree.TokenSet.create(
    PLUSEQ, MINUSEQ, MULTEQ, DIVEQ, PERCEQ, ANDEQ, OREQ, XOREQ, LTLTEQ, GTGTEQ, GTGTGTEQ, MULTMULTEQ, ANDANDEQ, OROREQ, QUESTQUESTEQ);
  IElementType WHITE_SPACE = com.intellij.psi.TokenType.WHITE_SPACE;
  com.intellij.psi.tree.TokenSet EQUALITY_OPERATIONS = com.intellij.psi.tree.TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ);
  IElementType PLUSPLUS = new IElementType("PLUSPLUS", JavascriptLanguage.INSTANCE);
  IElementType MINUSMINUS = new IElementType("MINUSMINUS", JavascriptLanguage.INSTANCE);
  IElementType ELVIS = new IElementType("ELVIS", JavascriptLanguage.INSTANCE);
  com.intellij.psi.tree.TokenSet LITERALS = com.intellij.psi.tree.TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL, NUMERIC_LITERAL, TRUE_KEYWORD, FALSE_KEYWORD);
  com.intellij.psi.tree.TokenSet OPERATIONS = com.intellij.psi.tree.TokenSet.create(
    EQ, PLUS, MINUS, MULT, DIV, PERC, LT, GT, EXCL, AND, OR, XOR, TILDE, QUEST, COLON, EQEQ, NE, EQEQEQ, NEQEQ, ANDAND, OROR, PLUSPLUS, MINUSMINUS,
    PLUSEQ, MINUSEQ, MULTEQ, DIVEQ, PERCEQ, ANDEQ, OREQ, XOREQ, LTLTEQ, GTGTEQ, GTGTGTEQ, MULTMULTEQ, ANDANDEQ, OROREQ, QUESTQUESTEQ);
}
