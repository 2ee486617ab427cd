/*
 * Fetches a single remote module over HTTP and saves it under the remote modules folder. It
 * returns the module built, or the URL with a failure reason. downloadModule maps the URL to a
 * folder and an entry file and checks that both stay inside that folder. It then sends a GET,
 * writes the body and refreshes the VFS to obtain the files. A bad URL, IO errors, interruption, a
 * non-200 status or unresolved files each yield an empty module list with one failure entry. Only
 * an unsupported URL yields null.
 */
package com.intellij.lang.javascript.modules.remote;

import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Downloads a module named by a URL into the remote modules folder: a folder a URL (its host and path), the file
 * saved under the URL's last name, or index.js when the name has no extension.
 */
@Service(Service.Level.PROJECT)
public final class JSRemoteModulesDownloader {
  public static JSRemoteModulesDownloader getInstance(@NotNull Project project) {
    return project.getService(JSRemoteModulesDownloader.class);
  }

  /**
   * Null for a URL that is not a supported remote module URL.
   */
  public @Nullable JSRemoteModuleDownloadResult downloadModule(@NotNull String url, @Nullable ProgressIndicator indicator) {
    if (!JSUrlImportsUtil.isSupportedRemoteModuleUrl(url)) return null;
    Map<String, String> failedRequests = new LinkedHashMap<>();
    try {
      URI uri = URI.create(url);
      String path = uri.getPath() == null ? "" : uri.getPath();
      Path base = Path.of(JSUrlImportsUtil.getRemoteModulesDirPath()).normalize();
      Path root = base.resolve(uri.getHost() + path).normalize();
      String lastName = path.substring(path.lastIndexOf('/') + 1);
      // A last segment with a dot keeps its name, so a.js is saved as <root>/a.js. One without a
      // dot becomes index.js, as does an empty segment from a trailing slash or no path.
      Path entry = root.resolve(lastName.contains(".") ? lastName : "index.js").normalize();
      // Both paths are normalized before the startsWith checks, so .. segments leading out of the
      // base are caught. Such a URL is reported with its entry path, and nothing is fetched.
      if (!root.startsWith(base) || !entry.startsWith(root)) {
        failedRequests.put(url, entry.toString());
        return new JSRemoteModuleDownloadResult(List.of(), failedRequests);
      }
      // This is the only cancellation check; once sent, the request runs to its end.
      if (indicator != null) indicator.checkCanceled();
      HttpResponse<byte[]> response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
        .send(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
      if (response.statusCode() != 200) {
        failedRequests.put(url, "HTTP " + response.statusCode());
        return new JSRemoteModuleDownloadResult(List.of(), failedRequests);
      }
      Files.createDirectories(root);
      // Files.write creates or truncates the entry, so downloading the same URL again replaces the
      // earlier body.
      Files.write(entry, response.body());
      VirtualFile rootFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(root.toString());
      VirtualFile entryFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(entry.toString());
      if (rootFile == null || entryFile == null) {
        failedRequests.put(url, entry.toString());
        return new JSRemoteModuleDownloadResult(List.of(), failedRequests);
      }
      // The module is built with an empty dependency set.
      return new JSRemoteModuleDownloadResult(List.of(new JSRemoteModule(url, entryFile, rootFile, Set.of())), failedRequests);
    }
    catch (IOException | IllegalArgumentException e) {
      failedRequests.put(url, String.valueOf(e.getMessage()));
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag that catching cleared, so callers still see the interruption.
      Thread.currentThread().interrupt();
      failedRequests.put(url, String.valueOf(e.getMessage()));
    }
    return new JSRemoteModuleDownloadResult(List.of(), failedRequests);
  }

  public static final class JSRemoteModuleDownloadResult {
    private final @NotNull Collection<JSRemoteModule> myModules;
    private final @NotNull Map<String, String> myFailedRequests;

    public JSRemoteModuleDownloadResult(@NotNull Collection<JSRemoteModule> modules, @NotNull Map<String, String> failedRequests) {
      myModules = modules;
      myFailedRequests = failedRequests;
    }

    public @NotNull Collection<JSRemoteModule> getModules() {
      return myModules;
    }

    /**
     * The URLs that could not be downloaded, with what went wrong.
     */
    public @NotNull Map<String, String> getFailedRequests() {
      return myFailedRequests;
    }

    public boolean hasErrors() {
      return !myFailedRequests.isEmpty();
    }
  }
}
