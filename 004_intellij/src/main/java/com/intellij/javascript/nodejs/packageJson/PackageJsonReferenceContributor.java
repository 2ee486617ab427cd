/*
 * Attaches references to string values in package.json. URL values become web links, values at
 * listed property paths become file references, dependency entries resolve to a synthetic element
 * that opens the installed package, and npm script values get references from
 * PackageJsonScriptReferenceSupport. Each provider is paired with a pattern whose PatternCondition
 * checks where the literal sits. The file-path pattern walks up the JSON tree to build a property
 * path and compares it with FILE_PATHS. Finding a dependency's installed package is deferred:
 * resolve() only creates the element, and the lookup runs when the user navigates.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.codeInsight.navigation.actions.IdeKt;
import com.intellij.javascript.nodejs.packageJson.codeInsight.OpenInstalledPackageQuickFix;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil;
import com.intellij.openapi.paths.WebReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.text.CharArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageJsonReferenceContributor extends PsiReferenceContributor {
  /**
   * Marker for one array level, used both in paths built by pathMatches and in FILE_PATHS rows.
   */
  private static final String ARRAY = "[]";
  /**
   * Each row is a property path from the file root down to the value, where "*" matches any one
   * segment. For example, {"bin", "*"} accepts "./cli.js" in "bin": {"tool": "./cli.js"}, whose
   * path is ["bin", "tool"], and {"files", ARRAY} accepts every string element of the "files"
   * array.
   */
  private static final String[][] FILE_PATHS = {
    {"main"},
    {"esnext"},
    {"esnext", "*"},
    {"module"},
    {"es2015"},
    {"esm2015"},
    {"esm5"},
    {"fesm2015"},
    {"fesm5"},
    {"files", ARRAY},
    {"eslintIgnore", ARRAY},
    {"bin", "*"},
    {"directories", "*"},
    {"man"},
  };

  /**
   * Unlike the other patterns, this one has no isValueLiteral check: it only needs the literal's
   * direct parent to be a property that PackageJsonCommonUtil treats as a dependency.
   */
  private static @NotNull PsiElementPattern.Capture<JsonStringLiteral> createDependencyPattern() {
    return PlatformPatterns.psiElement(JsonStringLiteral.class)
      .with(new PatternCondition<>("package.json dependency") {
        @Override
        public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
          if (PackageJsonCommonUtil.isInsidePackageJsonFile(literal)) {
            JsonProperty property = ObjectUtils.tryCast(literal.getParent(), JsonProperty.class);
            return property != null && PackageJsonCommonUtil.isPackageDependencyProperty(property);
          }
          return false;
        }
      });
  }

  private static @NotNull PsiElementPattern.Capture<JsonStringLiteral> createUrlPattern() {
    return PlatformPatterns.psiElement(JsonStringLiteral.class)
      .with(new PatternCondition<>("package.json url") {
        @Override
        public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
          return isValueLiteral(literal)
                 && PackageJsonCommonUtil.isInsidePackageJsonFile(literal)
                 && startsWithUrlScheme(literal);
        }
      });
  }

  private static boolean startsWithUrlScheme(@NotNull JsonStringLiteral literal) {
    ASTNode node = literal.getNode();
    if (node != null) {
      LeafPsiElement firstChild = ObjectUtils.tryCast(node.getFirstChildNode(), LeafPsiElement.class);
      if (firstChild != null && firstChild.getElementType() == JsonElementTypes.DOUBLE_QUOTED_STRING) {
        CharSequence text = firstChild.getChars();
        // offset 1 skips the opening quote
        return CharArrayUtil.regionMatches(text, 1, "http://")
               || CharArrayUtil.regionMatches(text, 1, "https://");
      }
    }
    return false;
  }

  private static @NotNull PsiElementPattern.Capture<JsonStringLiteral> createFilePathPattern() {
    return PlatformPatterns.psiElement(JsonStringLiteral.class)
      .with(new PatternCondition<>("package.json file path") {
        @Override
        public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
          return isValueLiteral(literal)
                 && PackageJsonCommonUtil.isInsidePackageJsonFile(literal)
                 && pathMatches(literal, FILE_PATHS);
        }
      });
  }

  @NotNull
  public static ElementPattern<JsonStringLiteral> createScriptValuePattern() {
    // The containing property is looked up first because the null check must come before
    // NpmScriptsUtil inspects it.
    return PlatformPatterns.psiElement(JsonStringLiteral.class)
      .with(new PatternCondition<>("package.json npm script") {
        @Override
        public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
          JsonProperty scriptProperty = PackageJsonCommonUtil.findContainingProperty(literal);
          return scriptProperty != null
                 && isValueLiteral(literal)
                 && NpmScriptsUtil.isScriptProperty(scriptProperty);
        }
      });
  }

  /**
   * True for the value side of a property and for any element of an array. It is false for a
   * property's name literal and for a literal with any other parent, such as a bare top-level
   * value.
   */
  private static boolean isValueLiteral(@NotNull JsonStringLiteral literal) {
    PsiElement parent = literal.getParent();
    if (parent instanceof JsonProperty property) {
      // Comparing with getValue() is what separates the value literal from the name literal, since
      // both have the property as their parent.
      return (literal.equals(property.getValue()));
    }
    else if (parent instanceof JsonArray) {
      return true;
    }
    return false;
  }

  // Builds the property path from the file root to the literal (arrays as "[]") and checks it against the patterns
  private static boolean pathMatches(@NotNull JsonStringLiteral literal, String[] @NotNull [] patternPaths) {
    PsiElement element = literal.getParent();
    List<String> pathUp = new ArrayList<>();
    // Each property adds its name and each array adds ARRAY. The path is collected from the leaf
    // upward, so it is reversed below.
    while (element instanceof JsonProperty || element instanceof JsonArray) {
      if (element instanceof JsonProperty property) {
        pathUp.add(property.getName());
      }
      if (element instanceof JsonArray) {
        pathUp.add(ARRAY);
      }
      element = element.getParent();
      if (element instanceof PsiFile) {
        break;
      }
      else if (element instanceof JsonObject) {
        element = element.getParent();
      }
    }
    // A null here means the chain of parents ended without reaching a file, so no path is
    // reported.
    if (element == null) {
      return false;
    }
    Collections.reverse(pathUp);
    String[] actual = ArrayUtilRt.toStringArray(pathUp);
    for (String[] patternPath : patternPaths) {
      if (pathMatches(actual, patternPath)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Lengths must be equal, so "*" stands for exactly one segment and never for several. Example:
   * an element of an array under "esnext" has path ["esnext", "[]"], which matches {"esnext", "*"}
   * because "*" also accepts ARRAY.
   */
  private static boolean pathMatches(String @NotNull [] path, String @NotNull [] pathPattern) {
    if (path.length != pathPattern.length) {
      return false;
    }
    for (int i = 0; i < path.length; i++) {
      if (!pathPattern[i].equals("*") && !pathPattern[i].equals(path[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(createUrlPattern(), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        return new PsiReference[]{new WebReference(element)};
      }
    });
    registrar.registerReferenceProvider(createFilePathPattern(), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // FileReferenceSet splits the literal's text into one reference per path segment, so each
        // directory and the final file name resolve separately.
        return new FileReferenceSet(element).getAllReferences();
      }
    });
    registrar.registerReferenceProvider(createDependencyPattern(), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Returns an empty array unless the element is a string literal directly inside a
        // property; the dependency pattern already guarantees both.
        JsonStringLiteral literal = ObjectUtils.tryCast(element, JsonStringLiteral.class);
        JsonProperty property = ObjectUtils.tryCast(element.getParent(), JsonProperty.class);
        if (literal != null && property != null) {
          return new PsiReference[]{new PackageJsonDependencyReference(literal, property)};
        }
        return PsiReference.EMPTY_ARRAY;
      }
    });
    registrar.registerReferenceProvider(createScriptValuePattern(), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // The cast relies on the pattern accepting only JsonStringLiteral.
        List<PsiReference> references = PackageJsonScriptReferenceSupport.getReferences((JsonStringLiteral)element);
        // The array is sized from the list so toArray fills it without reallocating.
        return references.toArray(PsiReference.ARRAY_FACTORY.create(references.size()));
      }
    });
  }

  /**
   * Built with PsiReferenceBase's single-argument constructor, so its range in the literal is the
   * base class's default.
   */
  private static class PackageJsonDependencyReference extends PsiReferenceBase<PsiElement> {
    private final JsonStringLiteral myLiteral;
    private final JsonProperty myDependencyProperty;

    PackageJsonDependencyReference(@NotNull JsonStringLiteral literal, @NotNull JsonProperty dependencyProperty) {
      super(literal);
      myLiteral = literal;
      myDependencyProperty = dependencyProperty;
    }

    /**
     * Always returns a fresh element, whether or not the package is installed; whether it exists
     * is only checked in navigationRequest.
     */
    @Override
    public PsiElement resolve() {
      return new InstalledPackageElement(myLiteral, myDependencyProperty, this);
    }
  }

  /**
   * The element's parent is the dependency literal, and both its name and presentable text are the
   * dependency property's name, for example "lodash".
   */
  private static class InstalledPackageElement extends FakePsiElement implements SyntheticElement {
    private final JsonProperty myDependencyProperty;
    private final JsonStringLiteral myLiteral;
    private final PsiReference myReference;


    InstalledPackageElement(@NotNull JsonStringLiteral literal, @NotNull JsonProperty dependencyProperty,
                            @NotNull PsiReference reference) {
      myLiteral = literal;
      myDependencyProperty = dependencyProperty;
      myReference = reference;
    }

    @Override
    public PsiElement getParent() {
      return myLiteral;
    }

    public @Nullable NavigationRequest navigationRequest() {
      // A literal with no backing file, such as one in an in-memory copy, yields no request.
      VirtualFile file = PsiUtilCore.getVirtualFile(myLiteral);
      if (file != null) {
        NodeInstalledPackageFinder finder = new NodeInstalledPackageFinder(myLiteral.getProject(), file);
        // The installed package is searched by the property name, the key of the dependency entry,
        // not by its version string.
        InstalledPackageVersion pkg = finder.findInstalledPackage(myDependencyProperty.getName());
        if (pkg != null) {
          return OpenInstalledPackageQuickFix.createPackageJsonNavigatable(myLiteral.getProject(), pkg.getPackageDir(), true);
        }
      }
      // Null when the file is missing or no installed package is found; navigate then does
      // nothing.
      return null;
    }

    @Override
    public void navigate(boolean requestFocus) {
      NavigationRequest request = navigationRequest();
      if (request != null) {
        IdeKt.navigateRequest(myLiteral.getProject(), request);
      }
    }

    public String getPresentableText() {
      return myDependencyProperty.getName();
    }

    @Override
    public String getName() {
      return myDependencyProperty.getName();
    }

    @Override
    public TextRange getTextRange() {
      // Converts the reference's range inside the literal into a file range. For a literal
      // starting at offset 120 and an in-literal range (1, 6), the result is (121, 126). If the
      // literal has no range, the in-literal range is returned unchanged.
      TextRange rangeInElement = myReference.getRangeInElement();
      TextRange elementRange = myLiteral.getTextRange();
      return elementRange != null ? rangeInElement.shiftRight(elementRange.getStartOffset())
                                  : rangeInElement;
    }
  }
}
