/*
 * Supplies names and elements to the go-to-class popup for JavaScript. Name listing reports MXML
 * file base names first, then short names taken from the JS class stub index keys. Element lookup
 * first passes on XML-backed classes and namespace declarations found by name, then elements from
 * the class index. Implicit index elements that are namespaces or of minor importance are held
 * back and used only when nothing else was reported; in that case, other elements with the same
 * qualified name in the held element's own file take their place. A false result from the
 * processor stops each stage.
 */
package com.intellij.lang.javascript.navigation;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.resolve.BackendJSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.stubs.JSClassIndex;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.Processors;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class JavaScriptClassContributor extends DumbAwareChooseByNameContributor implements GotoClassContributor {
  @Override
  public void doProcessNames(@NotNull Processor<? super String> processor,
                             @NotNull GlobalSearchScope scope,
                             @Nullable IdFilter filter) {
    // The MXML file type can be null, and then only the stub index is walked; when it is present,
    // a false from the processor ends name listing before the index is touched.
    FileType mxmlFileType = FlexSupportLoader.getMxmlFileType();
    if (mxmlFileType != null) {
      boolean shouldContinue = FileTypeIndex.processFiles(mxmlFileType,
                                                          Processors.map(processor, (VirtualFile file) -> file.getNameWithoutExtension()),
                                                          scope);
      if (!shouldContinue) return;
    }

    StubIndex.getInstance().processAllKeys(
      JSClassIndex.KEY,
      s -> {
        // A leading '^' is removed, and then only the part after the last dot is reported:
        // "^a.b.Foo" gives "Foo", while "Foo" has lastIndexOf -1, so substring(0) keeps the whole
        // key.
        s = !s.isEmpty() && s.charAt(0) == '^' ? s.substring(1) : s;
        return processor.process(s.substring(s.lastIndexOf('.') + 1));
      },
      scope, filter
    );
  }

  @Override
  public void doProcessElementsWithName(@NotNull String name,
                                        @NotNull Processor<? super NavigationItem> processor,
                                        @NotNull FindSymbolParameters parameters) {
    Project project = parameters.getProject();
    GlobalSearchScope scope = parameters.getSearchScope();
    Collection<JSQualifiedNamedElement> psiClasses = BackendJSResolveUtil.findElementsByName(name, project, scope);
    // Only XmlBackedJSClass and JSNamespaceDeclaration results are kept; every other match is
    // removed in place through the iterator.
    for (Iterator<JSQualifiedNamedElement> q = psiClasses.iterator(); q.hasNext(); ) {
      JSQualifiedNamedElement element = q.next();
      if (!(element instanceof XmlBackedJSClass) && !(element instanceof JSNamespaceDeclaration)) {
        q.remove();
      }
    }

    // A one-element array lets the index lambda below set the flag; it starts true when any
    // element survived the filter, because those elements are reported right away.
    boolean[] fastReturn = {!psiClasses.isEmpty()};
    if (!ContainerUtil.process(psiClasses, processor)) return;

    List<JSPsiElementBase> minorImportanceClasses = new ArrayList<>(psiClasses);
    List<JSPsiElementBase> namespaces = new ArrayList<>(psiClasses);

    // Implicit namespaces and minor-importance implicit elements are set aside and the walk goes
    // on; any other element is reported at once, marks fastReturn, and its processor result
    // decides whether the walk continues.
    JSClassIndex.processElements(name, project, scope, element -> {
      if (element instanceof JSImplicitElement) {
        JSImplicitElement.Type type = ((JSImplicitElement)element).getType();

        if (type == JSImplicitElement.Type.Namespace) {
          namespaces.add(element);
          return true;
        }
        else if (((JSImplicitElement)element).hasMinorImportance()) {
          minorImportanceClasses.add(element);
          return true;
        }
      }
      fastReturn[0] = true;
      return processor.process(element);
    });

    // Getting past this point means nothing has been reported: psiClasses was empty, so both lists
    // began empty, and the index yielded only set-aside elements.
    if (fastReturn[0]) return;
    if (minorImportanceClasses.isEmpty() && namespaces.isEmpty()) return;

    Collection<JSPsiElementBase> replacedImplicitElements = new HashSet<>();
    // Each set-aside element is looked up by its own qualified name, limited to its own file;
    // requireNonNull throws if that name is null.
    for (JSPsiElementBase implicitElement : ContainerUtil.concat(namespaces, minorImportanceClasses)) {
      Collection<JSPsiElementBase> matchedElements = JSClassResolver.getInstance().findElementsByQNameIncludingImplicit(
        Objects.requireNonNull(implicitElement.getQualifiedName()),
        GlobalSearchScope.fileScope(project, implicitElement.getContainingFile().getVirtualFile())
      );
      replacedImplicitElements.addAll(matchedElements);
    }

    // Removing the set-aside elements leaves only other declarations that share their qualified
    // name.
    replacedImplicitElements.removeAll(minorImportanceClasses);
    replacedImplicitElements.removeAll(namespaces);

    // Example: an implicit namespace "a.Foo" whose file also declares "a.Foo" results in that
    // declaration being reported. If nothing else matches, only the minor-importance elements are
    // reported, so lone namespaces never appear.
    ContainerUtil.process(!replacedImplicitElements.isEmpty() ? replacedImplicitElements : minorImportanceClasses, processor);
  }

  /**
   * No qualified name is offered for any item, and no separator is given either.
   */
  @Override
  public @Nullable String getQualifiedName(@NotNull NavigationItem item) {
    return null;
  }

  @Nullable
  @Override
  public String getQualifiedNameSeparator() {
    return null;
  }

  @NotNull
  @Override
  public Language getElementLanguage() {
    return JavascriptLanguage.INSTANCE;
  }
}
