// Stand-in for the host platform: the program's start. It loads every META-INF/plugin.xml on the
// class path, opens a project on a folder and creates what the descriptors register.
package launcher

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.runBlocking
import org.w3c.dom.Element
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess

/** What the launcher did with one registered entry: `ok KIND NAME` or `FAILED KIND NAME: error`. */
class Outcome(val kind: String, val name: String, val error: Throwable?) {
  override fun toString(): String =
    if (error == null) "ok $kind $name" else "FAILED $kind $name: ${error.javaClass.name}: ${error.message}"
}

object Launcher {
  private val SERVICES = mapOf("applicationService" to false, "projectService" to true)
  private val ACTIVITIES = setOf("postStartupActivity", "startupActivity", "backgroundPostStartupActivity")
  private val CLASS_ATTRIBUTES = listOf("implementation", "implementationClass", "instance", "factoryClass", "className", "class", "provider")

  private class Descriptor(val url: URL, val root: Element) {
    val id: String = childText(root, "id") ?: childText(root, "name") ?: url.toString()
  }

  @JvmStatic
  fun main(args: Array<String>) {
    if (args.isEmpty()) {
      System.err.println("usage: Launcher PROJECT-DIR [--action ID [--file PATH]] [--starter NAME ARGS...]")
      exitProcess(2)
    }
    val outcomes = run(File(args[0])) { println(it) }
    val failed = outcomes.count { it.error != null }
    println("totals: ${outcomes.size - failed} ok, $failed FAILED")
    var i = 1
    var status = 0
    while (i < args.size) {
      when (args[i]) {
        "--action" -> {
          val file = if (args.getOrNull(i + 2) == "--file") args[i + 3] else null
          val result = performAction(args[i + 1], file)
          println(result)
          if (result.startsWith("FAILED")) status = 1
          i += if (file != null) 4 else 2
        }
        "--starter" -> {
          runStarter(args[i + 1], args.drop(i + 2))
          i = args.size
        }
        else -> {
          System.err.println("unknown option ${args[i]}")
          status = 2
          i++
        }
      }
    }
    System.out.flush()
    exitProcess(status)
  }

  /** Loads the descriptors, opens the project on [dir] and creates each registered class. */
  fun run(dir: File, report: (Outcome) -> Unit = {}): List<Outcome> {
    Host.reset()
    val outcomes = ArrayList<Outcome>()
    fun attempt(kind: String, name: String, block: () -> Unit) {
      val error = try {
        block()
        null
      }
      catch (t: Throwable) {
        unwrap(t)
      }
      Outcome(kind, name, error).also { outcomes.add(it); report(it) }
    }

    val descriptors = ArrayList<Descriptor>()
    for (url in Launcher::class.java.classLoader.getResources("META-INF/plugin.xml")) {
      val descriptor = try {
        Descriptor(url, url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement)
      }
      catch (t: Throwable) {
        attempt("descriptor", url.toString()) { throw t }
        continue
      }
      attempt("descriptor", descriptor.id) { descriptors.add(descriptor) }
    }
    val project = StubProject(dir.absoluteFile)
    Host.project = project

    for (d in descriptors) {
      for (ep in children(d.root, "extensionPoints").flatMap { children(it, "extensionPoint") }) {
        val type = ep.attr("interface") ?: ep.attr("beanClass") ?: continue
        attempt("extensionPoint", type) { Class.forName(type, false, Launcher::class.java.classLoader) }
      }
    }
    for ((tag, perProject) in SERVICES) {
      for (d in descriptors) {
        for (e in extensionElements(d).filter { it.second.tagName == tag }.map { it.second }) {
          val impl = e.attr("serviceImplementation") ?: continue
          if (e.attr("client").let { it != null && it != "all" && it != "local" }) {
            // A service of remote clients' sessions: no client connects here, so none is made; its class is loaded.
            attempt(tag, impl) { Class.forName(impl, true, Launcher::class.java.classLoader) }
            continue
          }
          val owner = if (perProject) project else Host.application
          // Makes the service now, filling its constructor through Host.create; the platform makes
          // a registered service on its first request instead, so here a constructor that fails
          // shows even if nothing ever asks for the service.
          attempt(tag, impl) {
            owner.services[e.attr("serviceInterface") ?: impl] = Host.create(impl, if (perProject) project else null)
          }
        }
      }
    }
    for (d in descriptors) {
      for ((ep, e) in extensionElements(d)) {
        if (e.tagName in SERVICES || e.tagName in ACTIVITIES) continue
        val className = CLASS_ATTRIBUTES.firstNotNullOfOrNull { e.attr(it) }
        val attributes = attributes(e)
        if (className == null) {
          Host.extensions.getOrPut(ep) { ArrayList() }.add(Extension(attributes, null))
          continue
        }
        attempt(if (e.tagName == "appStarter") "starter" else "extension", className) {
          // Creates each extension as soon as its descriptor is read; the platform creates
          // extension instances only when their extension point is first read.
          val instance = Host.create(className, project)
          Host.extensions.getOrPut(ep) { ArrayList() }.add(Extension(attributes, instance))
          if (instance is ApplicationStarter) Host.starters[e.attr("id") ?: instance.commandName ?: className] = instance
        }
      }
    }
    for (d in descriptors) {
      for (actions in children(d.root, "actions")) registerActions(actions, null, ::attempt)
    }
    for (d in descriptors) {
      for (tag in listOf("applicationListeners", "projectListeners")) {
        for (l in children(d.root, tag).flatMap { children(it, "listener") }) {
          val className = l.attr("class") ?: continue
          attempt("listener", className) {
            // Creates each listener now; the platform creates a declared listener when a message
            // is first sent on its topic.
            val instance = Host.create(className, if (tag == "projectListeners") project else null)
            Host.listeners.getOrPut(l.attr("topic") ?: "") { ArrayList() }.add(instance)
          }
        }
      }
    }
    for (d in descriptors) {
      for (e in extensionElements(d).map { it.second }.filter { it.tagName in ACTIVITIES }) {
        val className = e.attr("implementation") ?: continue
        attempt("activity", className) {
          // Runs each activity to its end on this thread, after every other registration and in
          // descriptor order; the platform runs project activities in coroutines once the project
          // has opened.
          when (val activity = Host.create(className, project)) {
            is ProjectActivity -> runBlocking { activity.execute(project) }
            is StartupActivity -> activity.runActivity(project)
            else -> error("$className is no startup activity")
          }
        }
      }
    }
    return outcomes
  }

  private fun registerActions(parent: Element, group: DefaultActionGroup?, attempt: (String, String, () -> Unit) -> Unit) {
    for (e in children(parent)) {
      when (e.tagName) {
        "action", "group" -> {
          val id = e.attr("id") ?: e.attr("class") ?: continue
          val className = e.attr("class")
          attempt(e.tagName, className ?: id) {
            val action = if (className != null) Host.create(className, null) as AnAction else DefaultActionGroup()
            e.attr("text")?.let { action.templatePresentation.text = it }
            ActionManager.getInstance().registerAction(id, action)
            group?.add(action)
            for (add in children(e, "add-to-group")) {
              val groupId = add.attr("group-id") ?: continue
              val target = ActionManager.getInstance().getAction(groupId)
                           ?: DefaultActionGroup().also { ActionManager.getInstance().registerAction(groupId, it) }
              (target as? DefaultActionGroup)?.add(action)
            }
            if (e.tagName == "group") registerActions(e, action as? DefaultActionGroup, attempt)
          }
        }
        "reference" -> {
          val ref = e.attr("ref") ?: e.attr("id") ?: continue
          ActionManager.getInstance().getAction(ref)?.let { group?.add(it) }
        }
      }
    }
  }

  /** Updates the action [id] on the project (and [filePath]) and performs it when it is enabled. */
  fun performAction(id: String, filePath: String?): String {
    val action = ActionManager.getInstance().getAction(id) ?: return "FAILED action $id: not registered"
    val file = filePath?.let { LocalFileSystem.getInstance().findFileByPath(it) ?: return "FAILED action $id: no file $it" }
    val project = Host.project
    val context = DataContext { dataId ->
      when (dataId) {
        CommonDataKeys.PROJECT.name -> project
        CommonDataKeys.VIRTUAL_FILE.name -> file
        else -> null
      }
    }
    val event = AnActionEvent(context, action.templatePresentation.clone(), "MainMenu")
    return try {
      action.update(event)
      if (!event.presentation.isEnabledAndVisible || action is ActionGroup) "disabled action $id"
      else {
        action.actionPerformed(event)
        "performed action $id"
      }
    }
    catch (t: Throwable) {
      Outcome("action", id, unwrap(t)).toString()
    }
  }

  /** Runs the starter registered as [name] with the command line the host gives it: the name, then [args]. */
  fun runStarter(name: String, args: List<String>) {
    val starter = Host.starters[name] ?: throw IllegalArgumentException("no starter $name")
    val commandLine = listOf(name) + args
    starter.premain(commandLine)
    if (starter is ModernApplicationStarter) runBlocking { starter.start(commandLine) } else starter.main(commandLine)
  }

  /** The `<extensions>` children of a descriptor, each with its qualified extension point name. */
  private fun extensionElements(d: Descriptor): List<Pair<String, Element>> =
    children(d.root, "extensions").flatMap { ext ->
      val ns = ext.attr("defaultExtensionNs") ?: ext.attr("defaultExtensionNS") ?: d.id
      children(ext).map { "$ns.${it.tagName}" to it }
    }

  private fun unwrap(t: Throwable): Throwable =
    if ((t is InvocationTargetException || t is ExceptionInInitializerError) && t.cause != null) unwrap(t.cause!!) else t

  private fun children(e: Element, tag: String? = null): List<Element> =
    (0 until e.childNodes.length).map { e.childNodes.item(it) }.filterIsInstance<Element>().filter { tag == null || it.tagName == tag }

  private fun childText(e: Element, tag: String): String? = children(e, tag).firstOrNull()?.textContent?.trim()

  private fun attributes(e: Element): Map<String, String> =
    (0 until e.attributes.length).associate { e.attributes.item(it).nodeName to e.attributes.item(it).nodeValue }

  private fun Element.attr(name: String): String? = getAttribute(name).ifEmpty { null }
}
