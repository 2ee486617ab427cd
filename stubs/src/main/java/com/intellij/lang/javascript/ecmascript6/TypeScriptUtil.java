// Stand-in for the JavaScript language core: TypeScript helpers.
package com.intellij.lang.javascript.ecmascript6;

public final class TypeScriptUtil {
  public static final String[] TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS = {".d.ts", ".d.mts", ".d.cts"};
  public static final String[] TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS = {".ts", ".mts", ".cts", ".tsx"};
  /** The extension of the declaration file that a source extension compiles to. */
  public static final java.util.Map<String, String> TS_SOURCE_TO_DECLARATION_EXTENSION = java.util.Map.of(".ts", ".d.ts", ".mts", ".d.mts", ".cts", ".d.cts");
  /** The extensions that a TypeScript module path may leave out, TypeScript before JavaScript. */
  public static final String[] TYPESCRIPT_AND_JS_EXTENSIONS = {".ts", ".tsx", ".d.ts", ".mts", ".cts", ".d.mts", ".d.cts", ".js", ".jsx", ".mjs", ".cjs"};
  private static final String[] TYPESCRIPT_FILE_EXTENSIONS = {".ts", ".tsx", ".mts", ".cts"};
  /** The extensions that a TypeScript module path may leave out, in the order they are tried. */
  public static final String[] TYPESCRIPT_EXTENSIONS = {".ts", ".tsx", ".d.ts", ".mts", ".cts", ".d.mts", ".d.cts"};
  public static final String[] JAVASCRIPT_EXTENSIONS = {".js", ".jsx", ".mjs", ".cjs"};
  /** The extensions of files that are always ES modules, and of those that are always CommonJS ones. */
  public static final java.util.Set<String> MODULE_EXTENSIONS = java.util.Set.of(".mjs", ".mts");
  public static final java.util.Set<String> COMMONJS_EXTENSIONS = java.util.Set.of(".cjs", ".cts");

  /** The file at [path]: taken from [baseDir] where given, else as an absolute path in [fileSystem]. */
  public static com.intellij.openapi.vfs.VirtualFile getFileByRelativePath(String path, com.intellij.openapi.vfs.VirtualFile baseDir,
                                                                           com.intellij.openapi.vfs.LocalFileSystem fileSystem) {
    return baseDir != null ? baseDir.findFileByRelativePath(path) : fileSystem.findFileByPath(path);
  }

  /** The named members of [jsClass]: its named children, the variables of its var statements among them. */
  public static java.util.List<com.intellij.lang.javascript.psi.JSNamedElement> getNamedMembers(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass) {
    java.util.List<com.intellij.lang.javascript.psi.JSNamedElement> result = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child : jsClass.getChildren()) {
      java.util.List<com.intellij.psi.PsiElement> members = child instanceof com.intellij.lang.javascript.psi.JSVarStatement ? java.util.List.of(child.getChildren()) : java.util.List.of(child);
      for (com.intellij.psi.PsiElement member : members) {
        if (member instanceof com.intellij.lang.javascript.psi.JSNamedElement named) result.add(named);
      }
    }
    return result;
  }

  /** The members that [jsClass] lacks of the interfaces it implements or extends, each with its interface; only the required ones for [requiredOnly]. */
  public static java.util.Map<TypeScriptMemberInfo, com.intellij.lang.javascript.psi.ecmal4.JSClass> getMemberInfos(
    com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass, boolean requiredOnly) {
    java.util.Map<TypeScriptMemberInfo, com.intellij.lang.javascript.psi.ecmal4.JSClass> result = new java.util.LinkedHashMap<>();
    if (jsClass.isInterface()) return result;
    java.util.Set<String> own = new java.util.HashSet<>();
    for (com.intellij.lang.javascript.psi.JSNamedElement member : getNamedMembers(jsClass)) own.add(member.getName());
    for (com.intellij.lang.javascript.psi.ecmal4.JSClass parent : getNonStrictParents(jsClass, true)) {
      if (parent == jsClass || !parent.isInterface()) continue;
      for (com.intellij.lang.javascript.psi.JSNamedElement member : getNamedMembers(parent)) {
        boolean optional = member instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature property && property.isOptional() ||
                           member instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature function && function.isOptional();
        if (member.getName() == null || own.contains(member.getName()) || requiredOnly && optional) continue;
        result.put(new TypeScriptMemberInfo(member, TypeScriptMemberInfo.Kind.UNIMPLEMENTED), parent);
      }
    }
    return result;
  }

  /** Whether [element] is a method: a function or a function signature. */
  public static boolean isTypeScriptMethod(com.intellij.lang.javascript.psi.JSElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSFunction;
  }

  /** Whether [element] is a property: a variable or field, or a property signature. */
  public static boolean isTypeScriptProperty(com.intellij.lang.javascript.psi.JSElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSVariable || element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
  }

  /** Whether [reference] resolves, each of its results a valid one. */
  public static boolean resolveIsStrict(com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.isResolveStrict(reference);
  }

  /** Whether [qualifier] is one whose type can be trusted: an expression other than a reference, or a reference that resolves strictly. */
  public static boolean isStrictResolveQualifier(com.intellij.lang.javascript.psi.JSExpression qualifier) {
    return qualifier != null && (!(qualifier instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference) || resolveIsStrict(reference));
  }

  /** [type], written in [parentClass], as [aClass] sees it; no generic arguments are substituted here, so itself. */
  public static com.intellij.lang.javascript.psi.JSType applyGenericsToType(com.intellij.lang.javascript.psi.JSType type,
                                                                           com.intellij.lang.javascript.psi.ecmal4.JSClass aClass,
                                                                           com.intellij.lang.javascript.psi.ecmal4.JSClass parentClass) {
    return type;
  }

  /** Whether `super` may qualify a member at [qualifier]: in a class that extends another. */
  public static boolean isValidSuperQualifier(com.intellij.lang.javascript.psi.JSExpression qualifier) {
    com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass = com.intellij.psi.util.PsiTreeUtil.getParentOfType(qualifier, com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
    return jsClass != null && jsClass.getExtendsList() != null && jsClass.getExtendsList().getExpressions().length > 0;
  }

  public static boolean isJavaScriptOrTypeScriptFile(String fileName) {
    return isJavaScriptFile(fileName) || isTypeScriptFile(fileName) || isDefinitionFile(fileName);
  }

  /** A JavaScript file name, by its extension. */
  public static boolean isJavaScriptFile(String fileName) {
    if (fileName == null) return false;
    for (String ext : JAVASCRIPT_EXTENSIONS) {
      if (fileName.endsWith(ext)) return true;
    }
    return false;
  }

  /** The folder of the TypeScript files that ship with the plug-in (in the IDE's home). */
  public static java.io.File getTypeScriptExternalFolderFile() {
    return new java.io.File(com.intellij.openapi.application.PathManager.getHomePath(), "plugins/javascript/typescript/external");
  }

  /** The folder of the TypeScript compiler that ships with the plug-in (in the IDE's home). */
  public static java.io.File getTypeScriptCompilerFolderFile() {
    return new java.io.File(com.intellij.openapi.application.PathManager.getHomePath(), "plugins/javascript/typescriptCompiler");
  }

  /** A TypeScript declaration file, by its name. */
  public static boolean isDefinitionFile(com.intellij.openapi.vfs.VirtualFile file) {
    for (String ext : TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS) {
      if (file.getName().endsWith(ext)) return true;
    }
    return false;
  }

  /** Whether [file] is a declarations file, by its name. */
  public static boolean isDefinitionFile(com.intellij.psi.PsiFile file) {
    return file != null && isDefinitionFile(file.getName());
  }

  /** A TypeScript declaration file name. */
  public static boolean isDefinitionFile(String fileName) {
    for (String ext : TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS) {
      if (fileName.endsWith(ext)) return true;
    }
    return false;
  }

  /** A TypeScript source or declaration file. */
  public static boolean isTypeScriptFile(com.intellij.openapi.vfs.VirtualFile file) {
    return file != null && isTypeScriptFile(file.getName());
  }

  /** A TypeScript source or declaration file, by its name. */
  public static boolean isTypeScriptFile(String fileName) {
    if (fileName == null) return false;
    for (String ext : TYPESCRIPT_FILE_EXTENSIONS) {
      if (fileName.endsWith(ext)) return true;
    }
    return false;
  }

  /** The module name of a quoted (external) module declaration, or null when the name is not quoted. */
  public static String convertToExternalModuleText(String name) {
    if (name == null || name.length() < 2) return null;
    char quote = name.charAt(0);
    if ((quote != '"' && quote != '\'' && quote != '`') || name.charAt(name.length() - 1) != quote) return null;
    return name.substring(1, name.length() - 1);
  }

  /** The file types of TypeScript. */
  public static final java.util.Set<com.intellij.openapi.fileTypes.FileType> TYPESCRIPT_FILE_TYPES =
    java.util.Set.of(com.intellij.lang.javascript.TypeScriptFileType.INSTANCE, com.intellij.lang.javascript.TypeScriptJSXFileType.INSTANCE);

  /** [jsClass] and the classes and interfaces it extends, as their references resolve, nearest first, each once. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.ecmal4.JSClass> getNonStrictParents(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass,
                                                                                                       boolean withImplemented) {
    java.util.Set<com.intellij.lang.javascript.psi.ecmal4.JSClass> result = new java.util.LinkedHashSet<>();
    java.util.Deque<com.intellij.lang.javascript.psi.ecmal4.JSClass> queue = new java.util.ArrayDeque<>(java.util.List.of(jsClass));
    while (!queue.isEmpty()) {
      com.intellij.lang.javascript.psi.ecmal4.JSClass next = queue.poll();
      if (!result.add(next)) continue;
      java.util.List<com.intellij.lang.javascript.psi.ecmal4.JSReferenceList> lists = new java.util.ArrayList<>();
      lists.add(next.getExtendsList());
      if (withImplemented) lists.add(next.getImplementsList());
      for (com.intellij.lang.javascript.psi.ecmal4.JSReferenceList list : lists) {
        if (list == null) continue;
        for (com.intellij.lang.javascript.psi.JSExpression expression : list.getExpressions()) {
          if (expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
              reference.resolve() instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass parent) {
            queue.add(parent);
          }
        }
      }
    }
    return result;
  }

  /** The scope that external modules are looked for in from [place]: all of its project (the host's node_modules filter is not modelled). */
  public static com.intellij.psi.search.GlobalSearchScope createScopeWithFilterByNodeModules(com.intellij.psi.PsiElement place,
                                                                                            com.intellij.psi.PsiElement context) {
    return com.intellij.psi.search.GlobalSearchScope.allScope(place.getProject());
  }

  /** The `declare module "name"` declarations in [scope] that are not augmentations, from the external module index. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.ecma6.TypeScriptModule> getAllRegularExternalModules(
    com.intellij.openapi.project.Project project, com.intellij.psi.search.GlobalSearchScope scope) {
    com.intellij.psi.stubs.StubIndexKey<String, com.intellij.lang.javascript.psi.ecma6.TypeScriptModule> key =
      com.intellij.lang.javascript.index.JSIndexKeys.TYPE_SCRIPT_EXTERNAL_MODULE_INDEX_KEY;
    java.util.List<String> names = new java.util.ArrayList<>();
    com.intellij.psi.stubs.StubIndex.getInstance().processAllKeys(key, names::add, scope, null);
    java.util.List<com.intellij.lang.javascript.psi.ecma6.TypeScriptModule> result = new java.util.ArrayList<>();
    for (String name : names) {
      com.intellij.psi.stubs.StubIndex.getInstance().processElements(key, name, project, scope, com.intellij.lang.javascript.psi.ecma6.TypeScriptModule.class,
                                                                     module -> module.isAugmentation() || result.add(module));
    }
    return result;
  }

  /** The external modules that [context] may import: see the scope form. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.ecma6.TypeScriptModule> getAllRegularExternalModules(
    com.intellij.openapi.project.Project project, com.intellij.psi.PsiElement context) {
    return getAllRegularExternalModules(project, createScopeWithFilterByNodeModules(context, context));
  }

  /** The `declare module "name"` declarations that [name] names, among those that [file] may import. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.ecma6.TypeScriptModule> findExternalModule(com.intellij.psi.PsiFile file,
                                                                                                            String name) {
    return getAllRegularExternalModules(file.getProject(), file).stream()
      .filter(module -> name.equals(com.intellij.openapi.util.text.StringUtil.unquoteString(module.getExternalModuleText()))).toList();
  }

  /** The shortest text that names [type] at [context]: the type's own text here. */
  public static String getShortestTypeNameInContext(com.intellij.lang.javascript.psi.JSType type, com.intellij.psi.PsiElement context) {
    return type.getTypeText();
  }

  /** Is handed each class of a hierarchy with the substitutor of its type parameters; false stops the walk. */
  @FunctionalInterface
  public interface JSClassHierarchyProcessor {
    boolean process(com.intellij.lang.javascript.psi.ecmal4.JSClass aClass, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor typeSubstitutor,
                    boolean fromImplements);
  }
}
