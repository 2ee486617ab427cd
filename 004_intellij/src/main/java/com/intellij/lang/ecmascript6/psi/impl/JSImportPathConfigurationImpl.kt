/*
 * Holds the inputs for building an import path from a place to a file or element, and reads the
 * rest from the code style at that place: absolute paths, path mapping use and the extension list.
 * The config, the place's module root and the imported file's module root are computed on first
 * access and cached. The imported root starts as the imported file's main module root; a package
 * directory sitting directly under a scope ("@...") or "node_modules" directory, found at most one
 * level up, replaces it when present.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.config.JSConfig
import com.intellij.lang.javascript.config.JSConfigFactory
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore

open class JSImportPathConfigurationImpl : JSImportPathConfiguration {
    override fun isProcessRootPaths(): Boolean {
        return JSCodeStyleSettings.isUseAbsolutePath(myPlace)
    }
    private val myFileToImport: VirtualFile
    private val myPlace: PsiElement
    private val myElementToImport: PsiElement
    /**
     * Resolved from the place's containing file on the first getConfig call, then reused.
     */
    private val myConfig: JSConfig? by lazy { config(myPlace) }

    private fun config(place: PsiElement): JSConfig? {
        return JSConfigFactory.getConfigForPsiFile(place.containingFile)
    }

    private val myImportedName: String?
    private val useExistingImports: Boolean

    /**
     * A null elementToImport falls back to the file system item for virtualFile, and the !! throws
     * if none exists. The imported name comes from the elementToImport argument itself, not that
     * fallback, so it stays null when both importedName and elementToImport are null.
     */
    constructor(place: PsiElement, elementToImport: PsiElement?, virtualFile: VirtualFile, useExistingImports: Boolean, importedName: String?) {
        this.useExistingImports = useExistingImports;
        this.myElementToImport = elementToImport ?: PsiUtilCore.findFileSystemItem(place.project, virtualFile)!!
        this.myPlace = place
        this.myFileToImport = virtualFile
        myImportedName = getExportedName(importedName, elementToImport)
    }

    private fun getExportedName(exportedName: String?, elementToImport: PsiElement?): String? {
        return exportedName ?: elementToImport?.let { ES6ImportPsiUtil.getExportedElementName(it) }
    }

    /**
     * Always imports the file system item for virtualFile, never reuses existing imports, and
     * takes the name from that item's exported name.
     */
    constructor(place: PsiElement, virtualFile: VirtualFile) {
        useExistingImports = false;
        this.myElementToImport = PsiUtilCore.findFileSystemItem(place.project, virtualFile)!!
        this.myFileToImport = virtualFile
        this.myPlace = place
        myImportedName = getExportedName(null, getElementToImport())
    }

    override fun getImportedName(): String? {
        return myImportedName
    }

    override fun getFileToImport(): VirtualFile {
        return myFileToImport
    }

    override fun getPlace(): PsiElement {
        return myPlace
    }

    override fun getElementToImport(): PsiElement {
        return myElementToImport
    }

    override fun getConfig(): JSConfig? {
        return myConfig
    }

    private val myPlaceRoot: VirtualFile? by lazy { NodeModuleUtil.getMainModuleRoot(getPlace()) }
    /**
     * A null main module root stays null; otherwise the adjusted root is used when
     * adjustModuleRoot finds one, else the raw root.
     */
    private val myImportedModuleRoot: VirtualFile? by lazy {
        NodeModuleUtil.findMainModuleRoot(getPlace().project, getFileToImport())?.let { importedFileRoot ->
            adjustModuleRoot(importedFileRoot) ?: importedFileRoot
        }  }

    override fun getPlaceRoot(): VirtualFile? {
        return myPlaceRoot
    }

    override fun getImportedFileRoot(): VirtualFile? {
        return myImportedModuleRoot
    }

    override fun useExistingImports(): Boolean {
        return useExistingImports
    }

    /**
     * Path mappings apply for every option except NEVER; relativeForSamePathMappings below is true
     * only for DIFFERENT_PATHS.
     */
    override fun usePathMappings(): Boolean {
        return JSCodeStyleSettings.getSettings(myPlace).USE_PATH_MAPPING != JSCodeStyleSettings.PathMappingOption.NEVER
    }

    override fun relativeForSamePathMappings(): Boolean {
        return JSCodeStyleSettings.getSettings(myPlace).USE_PATH_MAPPING == JSCodeStyleSettings.PathMappingOption.DIFFERENT_PATHS
    }

    override fun extensions(): Array<String> {
        // TypeScript places accept both TypeScript and JavaScript extensions; other places get the
        // implicit extensions expanded per platform.
        return if (DialectDetector.isTypeScript(myPlace)) {
            TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS
        }
        else JSFileReferencesUtil.getExtensionsWithPlatforms(myPlace, JSFileReferencesUtil.IMPLICIT_EXTENSIONS)
    }

    override fun forceExtension(): Boolean {
        return false
    }

    // Accepts the root if its parent is a scope ("@...") or "node_modules" directory, otherwise tries one level up
    private fun adjustModuleRoot(importedFileRoot: VirtualFile?, last: Boolean = false): VirtualFile? {
        return if (importedFileRoot != null) {
            val rootParent = importedFileRoot.parent
            if (rootParent != null) {
                if (rootParent.name.startsWith("@") || rootParent.name == "node_modules") {
                    importedFileRoot
                } else {
                    // The last flag limits the search to one step up. For a root at
                    // .../node_modules/@scope/pkg/sub, the parent pkg does not match, so pkg is
                    // checked with last set; its parent @scope matches and pkg is returned. If
                    // that check also fails, the result is null and the caller keeps the original
                    // root.
                    if (!last) adjustModuleRoot(rootParent, true) else null
                }
            }
            else null
        }
        else null
    }
}
