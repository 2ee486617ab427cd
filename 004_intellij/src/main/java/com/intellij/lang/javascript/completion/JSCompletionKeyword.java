/*
 * Lists the keywords offered by completion, each tied to the exact text inserted, covering
 * JavaScript, TypeScript and other dialect words plus a QML group at the end. getLookupString and
 * toString both return that text, and ALL_LOOKUP_STRINGS gathers every one of them into a set for
 * membership checks.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.openapi.util.NlsSafe;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"SpellCheckingInspection", "NonAsciiCharacters"})
public enum JSCompletionKeyword {
  ABSTRACT("abstract"),
  ABSTRACT_NEW("abstract new"),
  ANY("any"),
  AS("as"),
  ASSERT("assert"),
  ASYNC("async"),
  AWAIT("await"),
  BIGINT("bigint"),
  BOOLEAN("boolean"),
  BREAK("break"),
  BY("by"),
  CASE("case"),
  CATCH("catch"),
  CLASS("class"),
  CONST("const"),
  CONSTRUCTOR("constructor"),
  CONTINUE("continue"),
  DEBUGGER("debugger"),
  DECLARE("declare"),
  DEFAULT("default"),
  DELETE("delete"),
  DO("do"),
  DYNAMIC("dynamic"),
  EACH("each"),
  ELSE("else"),
  ENUM("enum"),
  EXPORT("export"),
  EXTENDS("extends"),
  FALSE("false"),
  FINAL("final"),
  FINALLY("finally"),
  FOR("for"),
  FROM("from"),
  FUNCTION("function"),
  GET("get"),
  IF("if"),
  IMPLEMENTS("implements"),
  IMPORT("import"),
  IMPORT_WITH_BRACES("import()"),
  IN("in"),
  OUT("out"),
  INCLUDE("include"),
  INSTANCEOF("instanceof"),
  INT("int"),
  INTERFACE("interface"),
  INTERNAL("internal"),
  IS("is"),
  KEYOF("keyof"),
  LET("let"),
  LOOP("loop"),
  META("meta"),
  DEFER("defer"),
  SOURCE("source"),
  MODULE("module"),
  NAMESPACE("namespace"),
  NATIVE("native"),
  NEVER("never"),
  NEW("new"),
  NULL("null"),
  NUMBER("number"),
  OBJECT("object"),
  OF("of"),
  OVERRIDE("override"),
  PACKAGE("package"),
  PRIVATE("private"),
  PROTECTED("protected"),
  PUBLIC("public"),
  READONLY("readonly"),
  REQUIRE("require"),
  RETURN("return"),
  SATISFIES("satisfies"),
  SET("set"),
  STATIC("static"),
  ACCESSOR("accessor"),
  STRING("string"),
  SUPER("super"),
  SWITCH("switch"),
  SYMBOL("symbol"),
  TARGET("target"),
  THEN("then"),
  THIS("this"),
  THROW("throw"),
  TRUE("true"),
  TRY("try"),
  TYPE("type"),
  TYPEOF("typeof"),
  UINT("uint"),
  UNDEFINED("undefined"),
  UNKNOWN("unknown"),
  UNLESS("unless"),
  UNTIL("until"),
  USE("use"),
  VAR("var"),
  VOID("void"),
  WHEN("when"),
  WHILE("while"),
  WITH("with"),
  YIELD("yield"),
  //QML completions
  BOOL("bool"),
  DOUBLE("double"),
  LIST("list"),
  URL("url"),
  PROPERTY("property"),
  REQUIRED("required"),
  ALIAS("alias"),
  SIGNAL("signal"),
  REAL("real"),
  PRAGMA("pragma"),
  SINGLETON("Singleton");

  // Shared zero-length array, so callers need not allocate an empty result each time.
  public static final JSCompletionKeyword[] EMPTY_ARRAY = new JSCompletionKeyword[0];
  // Built once at class initialisation from values(); two constants with the same text would
  // collapse into one entry.
  public static final Set<String> ALL_LOOKUP_STRINGS =
    Arrays.stream(values()).map(JSCompletionKeyword::getLookupString).collect(Collectors.toSet());

  @NlsSafe
  private final @NotNull String myLookupString;

  JSCompletionKeyword(@NlsSafe @NotNull String lookupString) {
    myLookupString = lookupString;
  }

  @NlsSafe
  @NotNull
  String getLookupString() {
    return myLookupString;
  }

  @Override
  public String toString() {
    return myLookupString;
  }
}
