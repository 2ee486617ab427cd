package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.Serializable

/** A product of the family, by its code. */
@Serializable
data class Product(val code: String, val version: String? = null)

/** A key that a reference is signed or opened with. */
@Serializable
data class KeyInfo(val id: String)

/** Named options, passed on as they are. */
@Serializable
data class Options(val values: Map<String, String> = emptyMap())

/** Where the settings of a distribution are found. */
@Serializable
data class SettingsInfo(val url: String)

// The messages below are registered with the Json configurations; nothing here reads their content.

@Serializable
class SessionState

/**
 * Without properties, each of these classes encodes as an empty JSON object.
 */
@Serializable
class ErrorInfo

@Serializable
class ModuleInfo

@Serializable
class VersionInfo

@Serializable
class QueryRequest

@Serializable
class ResultInfo

@Serializable
class OpenInfo

@Serializable
class EventInfo

@Serializable
class WindowState

@Serializable
class TargetInfo

@Serializable
class OptionInfo

@Serializable
class ActionState

@Serializable
class WorkspaceInfo

@Serializable
class JoinInfo

@Serializable
class StreamState
