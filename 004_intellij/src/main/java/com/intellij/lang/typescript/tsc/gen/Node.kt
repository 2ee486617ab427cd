package com.intellij.lang.typescript.tsc.gen

/**
 * A syntax tree node of a source file that the service sent, usually as a symbol's declaration.
 */
interface Node {
  val kind: Int
  val flags: Int
  val pos: Int
  val end: Int
  val parent: Node?
  val symbol: Symbol?
}

interface Declaration : Node {
  val data: TscDataMap<NodeObjectProperty>
  val localSymbol: Symbol?
}

/**
 * The name is itself a node, not a string.
 */
interface NamedDeclaration : Declaration {
  val name: Node?
}

interface SourceFile : Declaration {
  val fileName: String
}

open class NodeBase(data: TscDataMap<NodeObjectProperty>) : TscObject<NodeObjectProperty>(data), Node {
  /**
   * These keys must be present: a cast of a missing value to Int throws.
   */
  override val kind: Int get() = data[NodeObjectProperty.kind] as Int
  override val flags: Int get() = data[NodeObjectProperty.flags] as Int
  override val pos: Int get() = data[NodeObjectProperty.pos] as Int
  override val end: Int get() = data[NodeObjectProperty.end] as Int
  /**
   * parent and symbol may be absent and then read as null.
   */
  override val parent: Node? get() = data[NodeObjectProperty.parent] as Node?
  override val symbol: Symbol? get() = data[NodeObjectProperty.symbol] as Symbol?
}

/**
 * Every node kind is read through this one class; [isSourceFile] tells source files apart.
 */
class NodeImpl(data: TscDataMap<NodeObjectProperty>) : NodeBase(data), NamedDeclaration, SourceFile {
  /**
   * Every node kind shares these accessors; fileName throws on a node that is no source file.
   */
  override val localSymbol: Symbol? get() = data[NodeObjectProperty.localSymbol] as Symbol?
  override val name: Node? get() = data[NodeObjectProperty.NAME] as Node?
  override val fileName: String get() = data[NodeObjectProperty.fileName] as String
}

/**
 * Only a source file node carries a file name.
 */
fun Node.isSourceFile(): Boolean = data.containsKey(NodeObjectProperty.fileName)
