// Stand-in for the graph engine library: a group of tasks.
package app.graph;

class TaskGroup {
}
