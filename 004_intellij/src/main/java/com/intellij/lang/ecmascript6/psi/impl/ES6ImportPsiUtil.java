package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of ES6 and TypeScript imports and exports, what one import or export is to create, and quote helpers.
 */
public final class ES6ImportPsiUtil {
  /** A bare import, `import "module"`. */
  public static final CreateImportExportInfo BARE_INFO = new CreateImportExportInfo(null, null, ImportExportType.BARE);

  private ES6ImportPsiUtil() {
  }

  /** The quote that the module text [value] of [clause] is written with, a double quote when it has none. */
  public static @NotNull String getQuote(@NotNull ES6FromClause clause, @NotNull ASTNode value) {
    String text = value.getText();
    return !text.isEmpty() && (text.charAt(0) == '\'' || text.charAt(0) == '"') ? text.substring(0, 1) : "\"";
  }

  /** The name under which [element] is exported, its own name; null for a file, a folder or an element without a name. */
  public static @Nullable String getExportedElementName(@NotNull com.intellij.psi.PsiElement element) {
    return element instanceof com.intellij.psi.PsiNamedElement named && !(element instanceof com.intellij.psi.PsiFileSystemItem) ? named.getName() : null;
  }

  /** The other quote: a single one for a double one, and the other way round. */
  public static @NotNull String invertQuote(@NotNull String quote) {
    return "'".equals(quote) ? "\"" : "'";
  }

  /** The import declarations directly in [scope], in their order. */
  public static @NotNull List<ES6ImportDeclaration> getImportDeclarations(@Nullable PsiElement scope) {
    return scope == null ? List.of() : Arrays.stream(scope.getChildren())
      .filter(ES6ImportDeclaration.class::isInstance).map(ES6ImportDeclaration.class::cast).toList();
  }

  /** The first import declaration directly in [scope] from the module that [descriptor] names, or null. */
  public static @Nullable ES6ImportDeclaration findExistingES6Import(@Nullable PsiElement scope, @NotNull JSImportDescriptor descriptor) {
    for (ES6ImportDeclaration declaration : getImportDeclarations(scope)) {
      ES6FromClause clause = declaration.getFromClause();
      String text = clause == null ? null : clause.getReferenceText();
      if (text != null && com.intellij.openapi.util.text.StringUtil.unquoteString(text).equals(descriptor.getModuleName())) return declaration;
    }
    return null;
  }

  public enum ImportExportType implements JSImportExportType {
    /** `import "module"` */
    BARE,
    /** `import name from "module"` */
    DEFAULT,
    /** `import {name} from "module"` */
    SPECIFIER,
    /** `import * as name from "module"` */
    IMPORT_BINDING_ALL,
    /** `import name = Namespace.name` */
    TS_NAMESPACE,
    /** a namespace import together with the import of its module */
    TS_NS_AND_MODULE,
    /** `import name = require("module")` */
    TS_REQUIRE_IMPORT;

    public boolean isES6() {
      return this == BARE || this == DEFAULT || this == SPECIFIER || this == IMPORT_BINDING_ALL;
    }

    @Override
    public boolean isBare() {
      return this == BARE;
    }

    public boolean isDefault() {
      return this == DEFAULT;
    }

    public boolean isSpecifier() {
      return this == SPECIFIER;
    }

    public boolean isNamespace() {
      return this == TS_NAMESPACE;
    }

    public boolean isComposite() {
      return this == TS_NS_AND_MODULE;
    }

    public boolean isTypeScriptRequire() {
      return this == TS_REQUIRE_IMPORT;
    }
  }

  /** One import or export to create: the name exported by the module (null: the imported one), the local name, its kind and prefix. */
  public static final class CreateImportExportInfo implements JSImportedElementDescriptor {
    private final @Nullable String myExportedName;
    private final @Nullable String myImportedName;
    private final @NotNull JSImportExportType myImportType;
    private final @NotNull ImportExportPrefixKind myImportExportPrefixKind;

    public CreateImportExportInfo(@Nullable String exportedName, @Nullable String importedName, @NotNull JSImportExportType importType,
                                  @NotNull ImportExportPrefixKind importExportPrefixKind) {
      myExportedName = exportedName;
      myImportedName = importedName;
      myImportType = importType;
      myImportExportPrefixKind = importExportPrefixKind;
    }

    public CreateImportExportInfo(@Nullable String exportedName, @Nullable String importedName, @NotNull JSImportExportType importType) {
      this(exportedName, importedName, importType, ImportExportPrefixKind.IMPORT);
    }

    public CreateImportExportInfo(@Nullable String importedName, @NotNull JSImportExportType importType) {
      this(null, importedName, importType);
    }

    public @Nullable String getExportedName() {
      return myExportedName;
    }

    public @Nullable String getImportedName() {
      return myImportedName;
    }

    public @NotNull JSImportExportType getImportType() {
      return myImportType;
    }

    public @NotNull ImportExportPrefixKind getImportExportPrefixKind() {
      return myImportExportPrefixKind;
    }
  }
}
