package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    // Only a leading single or double quote counts, so empty or unquoted text gets a double quote;
    // `'./a'` gives `'`.
    return !text.isEmpty() && (text.charAt(0) == '\'' || text.charAt(0) == '"') ? text.substring(0, 1) : "\"";
  }

  /** The name under which [element] is exported, its own name; null for a file, a folder or an element without a name. */
  public static @Nullable String getExportedElementName(@NotNull com.intellij.psi.PsiElement element) {
    // A file or a folder has a name as well, but it is excluded here and yields null.
    return element instanceof com.intellij.psi.PsiNamedElement named && !(element instanceof com.intellij.psi.PsiFileSystemItem) ? named.getName() : null;
  }

  /** The other quote: a single one for a double one, and the other way round. */
  public static @NotNull String invertQuote(@NotNull String quote) {
    // Anything but a single quote, even an empty string, gives a single quote.
    return "'".equals(quote) ? "\"" : "'";
  }

  /** Adds the default binding [name] before the named imports of [declaration]: `import {a} from "m"` becomes `import name, {a} from "m"`. */
  public static void insertBinding(@NotNull ES6ImportDeclaration declaration, @NotNull String name) {
    // The dummy module "m" is never copied; only the nodes from the binding up to the braces are
    // taken from it.
    ES6ImportDeclaration created = JSPsiElementFactory.createJSSourceElement(
      "import " + name + ", {} from \"m\"", declaration, ES6ImportDeclaration.class);
    // the binding, its comma and the space after it go in, before the braces
    PsiElement anchor = declaration.getNamedImports();
    // This stops before the braces, so only the binding, its comma and the whitespace go in. The
    // callers pass only declarations that have braces.
    for (PsiElement child = created.getImportedBindings()[0]; child != created.getNamedImports(); child = child.getNextSibling()) {
      declaration.addBefore(child, anchor);
    }
  }

  /**
   * Adds the named import of [info] to [declaration], after its last name, `import {a} from "m"` becoming `import {a, b} from "m"`,
   * or in new braces after its default name, `import a, {b} from "m"`; the added specifier, or null when there is neither.
   */
  public static @Nullable ES6ImportSpecifier insertImportSpecifier(@NotNull ES6ImportDeclaration declaration, @NotNull CreateImportExportInfo info) {
    String exported = info.getExportedName();
    // The exported name is aliased only when it differs, so exported "x" imported as "y" gives `x
    // as y`.
    String name = exported == null || exported.equals(info.getImportedName()) ? info.getImportedName() : exported + " as " + info.getImportedName();
    ES6NamedImports namedImports = declaration.getNamedImports();
    ES6ImportedBinding[] bindings = declaration.getImportedBindings();
    // With neither braces nor a default binding, as in `import "m"`, there is nothing to attach
    // to.
    if (namedImports == null && bindings.length == 0) return null;
    ES6ImportDeclaration created = JSPsiElementFactory.createJSSourceElement(
      namedImports != null ? "import {b, " + name + "} from \"m\"" : "import a, {" + name + "} from \"m\"", declaration, ES6ImportDeclaration.class);
    // Into existing braces the nodes go inside them, else into the declaration after its default
    // name.
    PsiElement parent = namedImports != null ? namedImports : declaration;
    PsiElement anchor;
    PsiElement first;
    PsiElement last;
    if (namedImports != null) {
      ES6ImportSpecifier[] specifiers = namedImports.getSpecifiers();
      // into empty braces right after `{`, else the comma and the name after the last name
      last = created.getImportSpecifiers()[1];
      // For empty braces the anchor is `{` and first equals last, so the loop copies nothing and
      // only the name is added.
      anchor = specifiers.length == 0 ? namedImports.getFirstChild() : specifiers[specifiers.length - 1];
      // The node after `b` is the comma, so the comma and the space are copied before the new
      // name.
      first = specifiers.length == 0 ? last : created.getImportSpecifiers()[0].getNextSibling();
    }
    else {
      // the comma and the braces after the default name
      last = created.getNamedImports();
      anchor = bindings[bindings.length - 1];
      // The node after `a` is the comma, so the comma and the space come before the new braces.
      first = created.getImportedBindings()[0].getNextSibling();
    }
    for (PsiElement child = first; child != last; child = child.getNextSibling()) {
      // The returned copy becomes the next anchor, which keeps the copied nodes in their order.
      anchor = parent.addAfter(child, anchor);
    }
    PsiElement added = parent.addAfter(last, anchor);
    // New braces hold only the added name, so it is their first specifier.
    return added instanceof ES6NamedImports braces ? braces.getSpecifiers()[0] : (ES6ImportSpecifier)added;
  }

  /** The import declarations directly in [scope], in their order. */
  public static @NotNull List<ES6ImportDeclaration> getImportDeclarations(@Nullable PsiElement scope) {
    // Only direct children are listed; a null scope gives an empty list.
    return scope == null ? List.of() : Arrays.stream(scope.getChildren())
      .filter(ES6ImportDeclaration.class::isInstance).map(ES6ImportDeclaration.class::cast).toList();
  }

  /**
   * Where a new import goes in [scope]: after its last import declaration (true), else before its first statement (false);
   * with neither, at its end (false and no element).
   */
  public static @NotNull Pair<Boolean, PsiElement> findPlaceForImport(@NotNull PsiElement scope) {
    List<ES6ImportDeclaration> imports = getImportDeclarations(scope);
    if (!imports.isEmpty()) return Pair.create(Boolean.TRUE, imports.get(imports.size() - 1));
    // This is null when the scope has no statement, and the import then goes at its end.
    PsiElement first = PsiTreeUtil.getChildOfType(scope, JSStatement.class);
    return Pair.create(Boolean.FALSE, first);
  }

  /** The first import declaration directly in [scope] from the module that [descriptor] names, or null. */
  public static @Nullable ES6ImportDeclaration findExistingES6Import(@Nullable PsiElement scope, @NotNull JSImportDescriptor descriptor) {
    for (ES6ImportDeclaration declaration : getImportDeclarations(scope)) {
      ES6FromClause clause = declaration.getFromClause();
      String text = clause == null ? null : JSFileReferencesUtil.getReferenceModuleText(clause);
      // The module text must equal the descriptor's module name as a string; the first match wins.
      if (text != null && text.equals(descriptor.getModuleName())) return declaration;
    }
    return null;
  }

  /**
   * The text of the import that [descriptor] describes, quoted as the code style of [place]'s file asks; with the code style's
   * semicolon when [withSemicolon] (the text of a statement to create), else without (the text shown).
   */
  public static @NotNull String createImportOrExportText(@NotNull PsiElement place, @NotNull JSImportDescriptor descriptor, boolean withSemicolon) {
    JSImportExportType type = descriptor.getImportType();
    String quote = JSCodeStyleSettings.getQuote(place);
    String module = quote + descriptor.getModuleName() + quote;
    String name = descriptor.getEffectiveName();
    String exportedName = descriptor.getExportedName();
    // The `import type` prefix is used only for IMPORT_TYPE. Bare and `=` imports never take it.
    String keyword = descriptor.getImportExportPrefixKind() == ImportExportPrefixKind.IMPORT_TYPE ? "import type " : "import ";
    String text;
    if (type.isBare()) text = "import " + module;
    else if (type.isDefault()) text = keyword + name + " from " + module;
    else if (type.isSpecifier()) {
      // Exported "x" as local "y" gives `import {x as y} from 'm'`.
      text = keyword + "{" + (exportedName != null && !exportedName.equals(name) ? exportedName + " as " : "") + name + "} from " + module;
    }
    else if (type.isNamespace()) text = "import " + name + " = " + descriptor.getModuleName();
    else if (type.isTypeScriptRequire()) text = "import " + name + " = require(" + module + ")";
    else text = keyword + "* as " + name + " from " + module;
    return withSemicolon ? text + JSCodeStyleSettings.getSemicolon(place) : text;
  }

  /** The import statement that [descriptor] describes, made for [scope]. */
  public static @NotNull JSSourceElement createImportOrExport(@NotNull PsiElement scope, @NotNull JSImportDescriptor descriptor) {
    return JSPsiElementFactory.createJSSourceElement(createImportOrExportText(scope, descriptor, true), scope);
  }

  /** The names that the import declarations directly in [scope] bring in from [moduleName]. */
  public static @NotNull ES6ExistingImports getExistingImports(@Nullable PsiElement scope, @NotNull String moduleName) {
    ES6ExistingImports imports = new ES6ExistingImports();
    for (ES6ImportDeclaration declaration : getImportDeclarations(scope)) {
      ES6FromClause clause = declaration.getFromClause();
      String text = clause == null ? null : JSFileReferencesUtil.getReferenceModuleText(clause);
      if (text == null || !text.equals(moduleName)) continue;
      for (ES6ImportSpecifier specifier : declaration.getImportSpecifiers()) {
        String exportedName = specifier.getReferenceName();
        // For a repeated exported name the last specifier wins, while keeping the place of the
        // first.
        if (exportedName != null) imports.mySpecifiers.put(exportedName, specifier);
      }
    }
    return imports;
  }

  /**
   * Adds what [descriptor] imports to the import [declaration] from the same module: a name into its braces, or a default binding
   * that it lacks; true when the declaration then imports it (also when it did already), false when it can't take it.
   */
  public static boolean tryToAddImportToExistingDeclaration(@NotNull ES6ImportDeclaration declaration, @NotNull JSImportDescriptor descriptor) {
    JSImportExportType type = descriptor.getImportType();
    String name = descriptor.getEffectiveName();
    ImportExportPrefixKind wanted = descriptor.getImportExportPrefixKind();
    boolean typeOnly = declaration.getImportExportPrefixKind() == ImportExportPrefixKind.IMPORT_TYPE;
    // IMPORT_TYPE_OR_SIMPLE fits either declaration; otherwise a type-only declaration takes only
    // type imports, and a plain one takes only plain imports.
    if (name == null || wanted != ImportExportPrefixKind.IMPORT_TYPE_OR_SIMPLE && typeOnly != (wanted == ImportExportPrefixKind.IMPORT_TYPE)) {
      return false;
    }
    ES6ImportedBinding[] bindings = declaration.getImportedBindings();
    ES6NamedImports namedImports = declaration.getNamedImports();
    if (type.isDefault()) {
      // An existing default is never replaced; the result is true only when it is the same name
      // and not `* as`.
      if (bindings.length > 0) return !bindings[0].isNamespaceImport() && name.equals(bindings[0].getName());
      // insertBinding anchors before the braces, so a declaration without them can't take a
      // binding.
      if (namedImports == null) return false;
      insertBinding(declaration, name);
      return true;
    }
    // A namespace binding can't be followed by braces, and other kinds are never merged.
    if (!type.isSpecifier() || bindings.length > 0 && bindings[0].isNamespaceImport()) return false;
    String exportedName = descriptor.getExportedName() != null ? descriptor.getExportedName() : name;
    for (ES6ImportSpecifier specifier : declaration.getImportSpecifiers()) {
      // Specifiers are matched by exported name only, so an existing alias for it counts as
      // already imported.
      if (exportedName.equals(specifier.getReferenceName())) return true;
    }
    return insertImportSpecifier(declaration, new CreateImportExportInfo(exportedName, name, type, wanted)) != null;
  }

  /** The names that import declarations bring in from one module. */
  public static final class ES6ExistingImports {
    /**
     * The map keeps the order in which the declarations list the names.
     */
    private final Map<String, ES6ImportSpecifier> mySpecifiers = new LinkedHashMap<>();

    /** The names in braces, by the name that the module exports. */
    public @NotNull Map<String, ES6ImportSpecifier> getSpecifiers() {
      return mySpecifiers;
    }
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

    /**
     * This is true for the four standard module forms and false for the TypeScript ones.
     */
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
      // Without an explicit kind the prefix is a plain `import`.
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
