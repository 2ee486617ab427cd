/*
 * Keeps per-element data from JS gist providers in a persistent virtual-file gist, stored per
 * stubbed root of a file and keyed by stub id. Reads go through getGistData. When gists are
 * enabled, it reads the up-to-date gist, softly cached on the PSI file. Otherwise it reads the
 * data carried by the green stub. On a miss it queues background computation on a bounded pool,
 * with a concurrent set of files preventing duplicate queueing. Computation walks each stubbed
 * root's PSI and stores provider data under each element's stub id. Gist data is only read or
 * built while the file's document is committed and saved, or not loaded at all.
 */
package com.intellij.lang.javascript.index.gist;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSGistDataOwnerStub;
import com.intellij.lang.javascript.psi.util.SoftlyCachedValue;
import com.intellij.lang.javascript.stubs.JSStubRegistryExtensionKt;
import com.intellij.lang.javascript.stubs.JSStubVersionUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.NewVirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiCompiledFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.stubs.LanguageStubDescriptor;
import com.intellij.psi.stubs.ObjectStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.stubs.StubTreeBuilder;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.SystemProperties;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.gist.GistManager;
import com.intellij.util.gist.GistModificationTracker;
import com.intellij.util.gist.VirtualFileGist;
import com.intellij.util.io.DataExternalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.ref.Reference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

@Service(Service.Level.APP)
public final class JSStubElementGist implements Disposable {
  /**
   * User-data key for the softly cached gist map of one PSI file; it is reset to null whenever PSI
   * and document are found out of sync, so a stale map is not served.
   */
  private static final Key<SoftlyCachedValue<SoftlyCachedValue.FinalRef<StubValueMap<JSStubElementGistValue>>>> DATA_FROM_GIST_KEY = Key.create("js.file.data.from.gist.key");
  private static final Logger LOG = Logger.getInstance(JSStubElementGist.class);
  /**
   * Files whose computation is queued or running; every exit path of buildGist removes the file,
   * so a later request can queue it again.
   */
  private final Set<VirtualFile> myScheduledGistCalculations = ConcurrentCollectionFactory.createConcurrentSet();
  /**
   * Upper bound on pool threads computing gists, read from a system property and defaulting to 4.
   */
  private static final int MAX_THREADS = SystemProperties.getIntProperty("idea.gist.calculation.max.threads", 4);
  private final ExecutorService myExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor(
    "Stub Element Gist Calculation", MAX_THREADS
  );
  /**
   * Shared by the gist storage and by lookups through StubValueMap.get, so one value is written
   * and read with the same format.
   */
  public static final @NotNull DataExternalizer<JSStubElementGistValue> GIST_VALUE_EXTERNALIZER = createExternalizer();
  /**
   * Holds one StubValueMap per stubbed root, in the order returned by getStubbedRootDescriptors;
   * getStubRootIndex relies on that same order to pick a root's map.
   */
  private final @NotNull VirtualFileGist<List<StubValueMap<JSStubElementGistValue>>> GIST = GistManager.getInstance().newVirtualFileGist(
    "js.stub.element.gist",
    JSStubVersionUtil.getVersion(),
    new BufferedExternalizer<>(new ListExternalizer<>(StubValueMap.createExternalizer(GIST_VALUE_EXTERNALIZER))),
    JSStubElementGist::calculate
  );

  public static @NotNull JSStubElementGist getInstance() {
    return ApplicationManager.getApplication().getService(JSStubElementGist.class);
  }

  /**
   * Returns null on a miss and may queue a computation, so a caller gets data on a later call
   * rather than this one.
   */
  @Nullable Object getGistData(@NotNull StubBasedPsiElementBase<?> psi) {
    if (useStubElementGists()) {
      JSStubElementGistValue dataFromGist = getUpToDateOrNullFromGist(psi);
      if (dataFromGist != null) {
        return dataFromGist.myData;
      }
    }
    else {
      // In the non-gist mode the green stub is cast to JSGistDataOwnerStub and carries the data
      // itself.
      StubElement stub = psi.getGreenStub();
      if (stub != null) {
        return ((JSGistDataOwnerStub)stub).getGistData();
      }
    }

    PsiFile file = psi.getContainingFile();
    // When gists are disabled shouldCalculateGist returns false, so the stub-based mode never
    // queues work here.
    if (shouldCalculateGist(file)) {
      VirtualFile virtualFile = getVirtualFile(file);
      scheduleGistCalculation(virtualFile, file.getProject());
    }

    return null;
  }

  private static @NotNull VirtualFile getVirtualFile(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getViewProvider().getVirtualFile();
    //noinspection ConstantConditions
    return virtualFile;
  }

  public static boolean useStubElementGists() {
    return Registry.is("js.use.stub.element.gists", true);
  }

  /**
   * Eligible files are stub-based PsiFileImpl instances that are not compiled, live in a
   * NewVirtualFile, and have PSI matching the saved document.
   */
  private static boolean shouldCalculateGist(@NotNull PsiFile file) {
    if (!useStubElementGists()) {
      return false;
    }

    if (file instanceof PsiFileImpl && ((PsiFileImpl)file).getStubDescriptor() != null) {
      if (file instanceof PsiCompiledFile) {
        return false;
      }
      VirtualFile virtualFile = getVirtualFile(file);
      if (!(virtualFile instanceof NewVirtualFile)) {
        return false;
      }
      return arePsiAndDocumentSynchronized(virtualFile, file.getProject());
    }

    return false;
  }

  /**
   * A file with no cached document counts as synchronized; a loaded document must be both
   * committed to PSI and saved to disk.
   */
  private static boolean arePsiAndDocumentSynchronized(@NotNull VirtualFile file, @NotNull Project project) {
    Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    return document == null || (!PsiDocumentManager.getInstance(project).isUncommited(document) &&
                                !FileDocumentManager.getInstance().isDocumentUnsaved(document));
  }

  /**
   * Finds the element's stub id and looks it up in its root's map; elements without a green stub
   * get null.
   */
  private @Nullable JSStubElementGistValue getUpToDateOrNullFromGist(@NotNull StubBasedPsiElementBase<?> psi) {
    StubElement<?> stub = psi.getGreenStub();
    if (stub == null) {
      return null;
    }
    if (!(stub instanceof ObjectStubBase)) {
      LOG.error("Unsupported class " + stub.getClass());
      return null;
    }
    int id = ((ObjectStubBase<?>)stub).getStubId();
    PsiFile file = psi.getContainingFile();
    if (!(file instanceof PsiFileImpl)) return null;
    StubValueMap<JSStubElementGistValue> data = getUpToDateOrNullGistData((PsiFileImpl)file);
    if (data == null) return null;
    return data.get(id, GIST_VALUE_EXTERNALIZER);
  }

  /**
   * The cached value is computed once per file and reused until its tracker changes.
   */
  private @Nullable StubValueMap<JSStubElementGistValue> getUpToDateOrNullGistData(@NotNull PsiFileImpl psiFile) {
    if (!arePsiAndDocumentSynchronized(getVirtualFile(psiFile), psiFile.getProject())) {
      psiFile.putUserData(DATA_FROM_GIST_KEY, null);
      return null;
    }
    SoftlyCachedValue.FinalRef<StubValueMap<JSStubElementGistValue>> ref =
      SoftlyCachedValue.getOrComputeOnce(psiFile, DATA_FROM_GIST_KEY, () -> {
        VirtualFile virtualFile = getVirtualFile(psiFile);
        Supplier<List<StubValueMap<JSStubElementGistValue>>> upToDateOrNullFromGist = GIST.getUpToDateOrNull(null, virtualFile);
        if (upToDateOrNullFromGist == null) {
          // EVER_CHANGED makes the empty result expire at once, so the next call checks the gist
          // again and sees a computation finished meanwhile.
          return new SoftlyCachedValue<>(SoftlyCachedValue.FinalRef.nullRef(), ModificationTracker.EVER_CHANGED); // I think this is the best we can do
        }
        List<StubValueMap<JSStubElementGistValue>> allRootsData = upToDateOrNullFromGist.get();
        int stubRootIndex = getStubRootIndex(psiFile);
        // A root missing from the stubbed roots yields index -1, already logged as an error, and
        // then null data is cached.
        StubValueMap<JSStubElementGistValue> data = stubRootIndex == -1 ? null : allRootsData.get(stubRootIndex);

        // The tracker value is the gist modification count plus the PSI stamp. For example 3 + 10
        // gives 13; an edit raising the stamp to 11 gives 14 and forces a reload.
        GistModificationTracker gistModificationTracker = new GistModificationTracker(virtualFile);

        return new SoftlyCachedValue<>(new SoftlyCachedValue.FinalRef<>(data),
                                       () -> gistModificationTracker.getModificationCount() + psiFile.getModificationStamp());
      });

    return ref != null ? ref.getValue() : null;
  }

  /**
   * Example: with stubbed roots [A, B] and psiFile equal to B this returns 1, selecting the second
   * map stored by calculateForAllRoots.
   */
  private static int getStubRootIndex(@NotNull PsiFileImpl psiFile) {
    FileViewProvider viewProvider = psiFile.getViewProvider();
    List<Pair<LanguageStubDescriptor, PsiFile>> roots = StubTreeBuilder.getStubbedRootDescriptors(viewProvider);

    int i = ContainerUtil.indexOf(roots, root -> root.second.equals(psiFile));
    if (i == -1) {
      LOG.error(psiFile.getClass().getSimpleName() + " is not found amongst roots of " + psiFile.getName());
    }
    return i;
  }

  /**
   * Queues at most one pending computation per file; a second request while the file is in the set
   * does nothing.
   */
  private void scheduleGistCalculation(@NotNull VirtualFile file, @NotNull Project project) {
    if (project.isDisposed()) {
      return;
    }
    if (myScheduledGistCalculations.add(file)) {
      myExecutorService.execute(() -> {
        EmptyProgressIndicator indicator = new EmptyProgressIndicator();
        // The disposable is a child of this service, so disposing the service cancels the
        // indicator and interrupts a running computation.
        Disposable disposable = new Disposable() {
          @Override
          public void dispose() {
            indicator.cancel();
          }
        };
        Disposer.register(JSStubElementGist.this, disposable);
        // Runs under a read action that yields to write actions; a run that yields after starting
        // surfaces as ProcessCanceledException inside buildGist, which reschedules it, and a run that
        // never starts is unmarked so a later request can schedule it again.
        boolean[] started = {false};
        boolean ran = ProgressManager.getInstance().runInReadActionWithWriteActionPriority(() -> {
          started[0] = true;
          if (project.isDisposed()) return;
          buildGist(file, project);
        }, indicator);
        if (!ran && !started[0]) {
          myScheduledGistCalculations.remove(file);
        }
        // Unregisters the per-task disposable once the run is over, so finished tasks do not pile
        // up under the service.
        Disposer.dispose(disposable);
      });
    }
  }

  @Override
  public void dispose() {
    // Clearing the set lets nothing further be deduplicated against old entries; shutdown stops
    // the pool from accepting new tasks.
    myScheduledGistCalculations.clear();
    myExecutorService.shutdown();
  }

  @TestOnly
  public void buildGistSync(@NotNull PsiFileImpl file) {
    if (!useStubElementGists()) {
      return;
    }

    assert shouldCalculateGist(file) || file.getStubDescriptor() == null : file.getName();

    buildGist(getVirtualFile(file), file.getProject());
  }

  private void buildGist(@NotNull VirtualFile file, @NotNull Project project) {
    // A document edited since the request makes any computed data out of date, so the file is
    // unmarked and skipped.
    if (!arePsiAndDocumentSynchronized(file, project)) {
      myScheduledGistCalculations.remove(file);
      return;
    }
    try (AccessToken ignored = ProjectLocator.withPreferredProject(file, project)) {
      // computes the gist for all stubbed roots of the file
      GIST.getFileData(null, file);
      myScheduledGistCalculations.remove(file);
    }
    catch (ProcessCanceledException e) {
      // Unmarking first is needed: otherwise the add inside scheduleGistCalculation would see the
      // file and skip the retry.
      myScheduledGistCalculations.remove(file);
      scheduleGistCalculation(file, project);
      throw e;
    }
    catch (Throwable e) {
      myScheduledGistCalculations.remove(file);
      throw e;
    }
  }

  /**
   * @param preferredProject expected to be null; the project is guessed from the file
   */
  private static @NotNull List<StubValueMap<JSStubElementGistValue>> calculate(@Nullable Project preferredProject,
                                                                               @NotNull VirtualFile file) {
    // The message is only formatted when debug logging is on.
    if (LOG.isDebugEnabled()) {
      LOG.debug(MessageFormat.format(
        "Building gist for {0}, {1} on {2}", file.getName(), file.getClass().getSimpleName(), Thread.currentThread().getName()));
    }
    // This class always passes null, so one stored value serves every project opening the file.
    if (preferredProject != null) {
      LOG.warn("null should be passed as Project to reuse gists between projects");
    }
    // The project is only needed to find the PSI view provider; without one the computation fails
    // with an exception.
    Project project = ProjectUtil.guessProjectForFile(file);
    if (project == null) {
      throw new IllegalArgumentException("Cannot build gist value without project, " + file.getPath());
    }

    FileViewProvider viewProvider = PsiManager.getInstance(project).findViewProvider(file);
    if (viewProvider == null) {
      throw new RuntimeException("Failed to find FileViewProvider for " + file.getPath());
    }

    // Roots keep the getStubbedRootDescriptors order, matching getStubRootIndex; an empty list is
    // logged and yields an empty result.
    List<PsiFileImpl> stubbedRoots = ContainerUtil.map(StubTreeBuilder.getStubbedRootDescriptors(viewProvider), root -> (PsiFileImpl)root.getSecond());
    if (stubbedRoots.isEmpty()) {
      LOG.error("Stubbed roots are empty for " + file.getPath());
    }

    return calculateForAllRoots(stubbedRoots);
  }

  /**
   * Reuses a loaded stub tree or AST where present and builds the missing one; the AST is loaded
   * even where AST loading is otherwise blocked.
   */
  private static @NotNull List<StubValueMap<JSStubElementGistValue>> calculateForAllRoots(@NotNull List<PsiFileImpl> stubbedRoots) {
    List<StubValueMap<JSStubElementGistValue>> result = new ArrayList<>(stubbedRoots.size());
    for (PsiFileImpl root : stubbedRoots) {
      Pair<StubTree, FileElement> pair = root.getStubTreeOrFileElement();
      StubTree stubTree = pair.getFirst();
      FileElement astTree = pair.getSecond();
      if (astTree == null) {
        astTree = AstLoadingFilter.forceAllowTreeLoading(root, root::calcTreeElement);
      }
      if (stubTree == null) {
        stubTree = root.calcStubTree();
      }
      // Copies to effectively final locals so the lambda can capture them.
      FileElement finalAstTree = astTree;
      StubTree finalStubTree = stubTree;
      // Each root's map is appended in root order, so list index equals root index.
      JSTypeEvaluationLocationProvider.withGistCalculation(root, () -> result.add(calculateForRoot(root, finalStubTree, finalAstTree)));
    }
    return result;
  }

  private static @NotNull StubValueMap<JSStubElementGistValue> calculateForRoot(@NotNull PsiFileImpl file,
                                                                                @NotNull StubTree stubTree, @NotNull FileElement astTree) {
    // The visitor calls super first, so children are handled before their parent; the whole root's
    // map is filled before it is wrapped.
    ConcurrentHashMap<Integer, JSStubElementGistValue> map = new ConcurrentHashMap<>();
    file.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitJSElement(@NotNull JSElement psi) {
        super.visitJSElement(psi);
        if (psi instanceof JSStubElementImpl<?>) {
          JSStubElementImpl<?> stubBasedPsi = (JSStubElementImpl<?>)psi;
          Pair<Byte, JSStubElementGistProvider> pair = JSCachedDataService.findProvider(stubBasedPsi);
          byte providerIndex = pair.first;
          // Elements with no provider get no entry, so lookups for them return null.
          if (pair.second == null) return;
          StubElement<?> stub = stubBasedPsi.getGreenStub();
          if (stub == null) {
            // A missing stub is only an error when the element type says a stub should exist;
            // otherwise the element is skipped silently.
            if (JSStubRegistryExtensionKt.shouldCreateStub(stubBasedPsi.getIElementType(), psi.getNode())) {
              LOG.error("Stub not found for " + psi + " in " + psi.getContainingFile());
            }
            return;
          }
          if (stub instanceof ObjectStubBase) {
            ObjectStubBase<?> objectStubBase = (ObjectStubBase<?>)stub;
            // Stores the provider's index with its data, so reading can find the same provider
            // again.
            JSStubElementGistValue data = new JSStubElementGistValue(providerIndex, JSCachedDataService.getDataFromPsi(stubBasedPsi));
            //noinspection ConstantConditions
            map.put(objectStubBase.getStubId(), data);
          }
          else {
            LOG.error("Unsupported class " + stub.getClass());
          }
        }
      }
    });
    // fences make sure that stubs wouldn't be gc-ed (otherwise it may be not safe to access related psi)
    Reference.reachabilityFence(stubTree);
    // Keeps both trees reachable until the walk ends, so PSI visited above stays backed by live
    // stubs and nodes.
    Reference.reachabilityFence(astTree);
    return new StubValueMap<>(map);
  }

  private static @NotNull DataExternalizer<JSStubElementGistValue> createExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, JSStubElementGistValue value) throws IOException {
        // Format is one provider-index byte, then the provider's own payload; reading uses that
        // byte to choose the provider, so PROVIDERS order must match between writing and reading.
        out.writeByte(value.myProviderIndex);
        Pair<Byte, JSStubElementGistProvider> pair = JSCachedDataService.PROVIDERS.get(value.myProviderIndex);
        pair.second.save(out, value.myData);
      }

      @Override
      public JSStubElementGistValue read(@NotNull DataInput in) throws IOException {
        byte providerIndex = in.readByte();
        JSStubElementGistProvider provider = JSCachedDataService.PROVIDERS.get(providerIndex).second;
        return new JSStubElementGistValue(providerIndex, provider.read(in));
      }
    };
  }

  /**
   * Pairs the provider index, needed for serialization, with the provider's computed data,
   * returned by getGistData.
   */
  public static final class JSStubElementGistValue {

    private final byte myProviderIndex;
    private final @NotNull Object myData;

    public JSStubElementGistValue(byte index, @NotNull Object data) {
      myProviderIndex = index;
      myData = data;
    }

    public @NotNull Object getData() {
      return myData;
    }
  }
}
