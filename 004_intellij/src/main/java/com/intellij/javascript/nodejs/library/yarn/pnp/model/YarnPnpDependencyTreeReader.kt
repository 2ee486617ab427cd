/*
 * Parses a dependency-tree JSON into dependency and workspace models. read first turns each node
 * into a RawDependency and the workspaces array into a list of ids. It then converts every raw
 * node into a YarnPnpDependency keyed by id. Only after all of them exist does it link each one to
 * its children, so nodes can refer to nodes later in the array. Workspace ids are resolved against
 * that same id map, and a node is marked as a workspace root when its effective location matches a
 * workspace's.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpDependency
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpFile
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpWorkspace
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpWorkspaceList
import com.intellij.webcore.util.JsonUtil
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntList
import java.util.stream.Collectors

class YarnPnpDependencyTreeReader(
  private val pnpFile: YarnPnpFile,
  private val libraryNameProvider: (String) -> String,
) {
  /**
   * Expects a root object holding environment and dependencyTree with nodes and workspaces, and
   * any of these missing fails on a non-null assertion. The returned list keeps the input JSON and
   * holds all dependencies in the id map's hash order, not in the order of the nodes array.
   */
  fun read(jsonWithLocalPaths: String): YarnPnpWorkspaceList {
    val rootObject = JsonParser.parseString(jsonWithLocalPaths).asJsonObject
    val environmentObject = rootObject.getAsJsonObject("environment")!!
    // A missing pnp.resolveVirtual flag counts as false, and this one YarnPnpInfo is shared by
    // every dependency built below.
    val info = YarnPnpInfo(
      isPnpResolveVirtual = JsonUtil.getChildAsBoolean(environmentObject, "pnp.resolveVirtual", false)
    )
    val dependencyTreeObject = rootObject.getAsJsonObject("dependencyTree")!!
    val nodesArray = dependencyTreeObject.getAsJsonArray("nodes")!!
    val rawDeps = parseRawDependencies(nodesArray)
    val workspacesArray = dependencyTreeObject.getAsJsonArray("workspaces")!!
    val rawWorkspaces = parseRawWorkspaces(workspacesArray)
    val id2DepMap = convertRawToModel(rawDeps, info, rawWorkspaces)
    val workspaces = rawWorkspaces.toModel(id2DepMap)
    return YarnPnpWorkspaceList(jsonWithLocalPaths, workspaces, id2DepMap.values.toList())
  }

  private fun convertRawToModel(
    rawDeps: List<RawDependency>,
    info: YarnPnpInfo,
    rawWorkspaces: RawWorkspaces,
  ): Int2ObjectMap<YarnPnpDependency> {
    // Workspace locations must be known before conversion, because toModel sets isWorkspaceRoot
    // from them.
    val workspaceLocations = rawWorkspaces.buildWorkspaceLocations(rawDeps)
    val result = map2mapById(rawDeps) {
      it.toModel(info, workspaceLocations)
    }

    //Connect dependencies
    for (rawDependency in rawDeps) {
      val childDeps = rawDependency.dependencies.intStream()
        .mapToObj { result[it]!! }
        .collect(Collectors.toList())
      val modelDependency = result[rawDependency.id]!!
      modelDependency.children = childDeps
    }
    return result
  }

  /**
   * Each node needs an id, a name, a requireableLocation and an integer dependencies array, and a
   * node missing any of these throws.
   */
  private fun parseRawDependencies(nodesArray: JsonArray): List<RawDependency> {
    val rawDependencies = ArrayList<RawDependency>(nodesArray.size())
    for (nodeElement in nodesArray) {
      val nodeObject = nodeElement as JsonObject
      val id = getId(nodeObject)
      val name = JsonUtil.getChildAsString(nodeObject, "name")!!
      val requireableLocation = JsonUtil.getChildAsString(nodeObject, REQUIREABLE_LOCATION)!!
      // resolvedVirtualRequireableLocation is optional
      val resolvedVirtualRequireableLocation = JsonUtil.getChildAsString(nodeObject, RESOLVED_VIRTUAL_REQUIREABLE_LOCATION)
      val dependencies = toIntList(nodeObject.getAsJsonArray("dependencies")!!)
      rawDependencies.add(RawDependency(id, name, requireableLocation, resolvedVirtualRequireableLocation, dependencies))
    }
    return rawDependencies
  }

  private class RawDependency(
    val id: Int,
    private val name: String,
    private val requireableLocation: String,
    private val resolvedVirtualRequireableLocation: String?,
    val dependencies: IntList,
  ) {
    /**
     * The virtual location wins when it is present: if a node has both, the resolved virtual one
     * is the location compared with workspace locations.
     */
    fun getLocation(): String {
      return resolvedVirtualRequireableLocation ?: requireableLocation
    }

    fun toModel(info: YarnPnpInfo, workspaceLocations: Set<String>): YarnPnpDependency {
      return YarnPnpDependency(
        name = this.name,
        requireableLocation = this.requireableLocation,
        resolvedVirtualRequireableLocation = this.resolvedVirtualRequireableLocation,
        info = info,
        isWorkspaceRoot = this.getLocation() in workspaceLocations
      )
    }
  }

  /**
   * Declared inner so that toModel can use the reader's pnpFile and libraryNameProvider.
   */
  private inner class RawWorkspaces(val workspaceDependencyIds: List<Int>) {
    fun toModel(id2DepMap: Int2ObjectMap<YarnPnpDependency>): List<YarnPnpWorkspace> {
      return workspaceDependencyIds.map {
        val workspaceDependency = id2DepMap[it]!!
        // The library name is whatever the provider returns for the dependency's location.
        YarnPnpWorkspace(pnpFile, workspaceDependency, libraryNameProvider(workspaceDependency.location))
      }
    }

    fun buildWorkspaceLocations(rawDeps: List<RawDependency>): Set<String> {
      // Every id listed as a workspace must also appear among the nodes, otherwise the lookup
      // throws.
      val rawDepByIdMap = map2mapById(rawDeps) { it }
      return workspaceDependencyIds.mapTo(HashSet()) { rawDepByIdMap[it]!!.getLocation() }
    }
  }

  private fun parseRawWorkspaces(workspacesArray: JsonArray): RawWorkspaces {
    val list = workspacesArray.map { getId(it.asJsonObject) }
    return RawWorkspaces(list)
  }

  private fun toIntList(intArray: JsonArray): IntList {
    val result = IntArrayList(intArray.size())
    for (e in intArray) {
      // Only numeric primitives are accepted, so strings, nulls or nested arrays and objects
      // throw.
      if (e !is JsonPrimitive || !e.isNumber) {
        throw RuntimeException("Not an integer $e")
      }
      result.add(e.asInt)
    }
    return result
  }

  private fun getId(obj: JsonObject): Int {
    // An absent id falls back to -1 and is rejected like any negative one. For example, id 0
    // passes and id -2 throws.
    return JsonUtil.getChildAsInteger(obj, "id", -1).takeIf { it >= 0 }
           ?: throw RuntimeException("Incorrect id: " + obj["id"])
  }

  companion object {
    /**
     * These keys also decide which string values the target path converter rewrites.
     */
    const val REQUIREABLE_LOCATION = "requireableLocation"
    const val RESOLVED_VIRTUAL_REQUIREABLE_LOCATION = "resolvedVirtualRequireableLocation"
    const val LOCATION = "location"

    /**
     * With duplicate ids, the later node overwrites the earlier one.
     */
    private fun <T> map2mapById(rawDeps: Collection<RawDependency>, valueProvider: (RawDependency) -> T): Int2ObjectOpenHashMap<T> {
      val map = Int2ObjectOpenHashMap<T>(rawDeps.size)
      for (rawDep in rawDeps) {
        map[rawDep.id] = valueProvider(rawDep)
      }
      return map
    }
  }
}
