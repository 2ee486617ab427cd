// Stand-in for the host platform: the state that the launcher builds from the plugin descriptors.
package launcher

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File

/** One registered extension: its element's attributes and, where it names a class, the instance. */
class Extension(val attributes: Map<String, String>, val instance: Any?)

object Host {
  var application: StubApplication = StubApplication()
    private set
  var project: StubProject? = null
  val extensions = LinkedHashMap<String, MutableList<Extension>>()
  val listeners = LinkedHashMap<String, MutableList<Any>>()
  val starters = LinkedHashMap<String, ApplicationStarter>()

  fun reset() {
    application = StubApplication()
    project = null
    extensions.clear()
    listeners.clear()
    starters.clear()
    com.intellij.openapi.actionSystem.ActionManager.reset()
  }

  fun extensionInstances(epName: String): List<Any> = extensions[epName].orEmpty().mapNotNull { it.instance }

  /**
   * Creates [className] as the host does: a Kotlin object is its INSTANCE; otherwise the first
   * constructor whose parameters the host can fill (the project, a coroutine scope, the application).
   */
  fun create(className: String, project: Project?): Any {
    val cls = Class.forName(className, true, Host::class.java.classLoader)
    return create(cls, project)
  }

  fun create(cls: Class<*>, project: Project?): Any {
    val objectInstance = cls.declaredFields.firstOrNull { it.name == "INSTANCE" && it.type == cls }
    if (objectInstance != null) return objectInstance.get(null)
    val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    fun argument(type: Class<*>): Any? = when {
      type == Project::class.java -> project
      type == CoroutineScope::class.java -> scope
      type == Application::class.java -> application
      else -> null
    }
    val constructor = cls.declaredConstructors
      .filter { c -> c.parameterTypes.all { argument(it) != null } }
      .maxByOrNull { it.parameterCount }
      ?: throw NoSuchMethodException("no constructor of $cls that the host can call")
    constructor.isAccessible = true
    return constructor.newInstance(*constructor.parameterTypes.map { argument(it) }.toTypedArray())
  }
}

/** Services by the name they are looked up under; a light service (@Service) is made on first lookup. */
open class StubComponentManager(private val level: Service.Level) : ComponentManager, com.intellij.openapi.components.ComponentManagerEx {
  val services = LinkedHashMap<String, Any>()

  open val ownProject: Project? get() = null

  override fun <T : Any?> getService(serviceClass: Class<T>): T? {
    @Suppress("UNCHECKED_CAST")
    services[serviceClass.name]?.let { return it as T }
    val light = serviceClass.getAnnotation(Service::class.java) ?: return null
    val levels = light.value.ifEmpty { arrayOf(Service.Level.APP) }
    if (level !in levels) return null
    synchronized(services) {
      @Suppress("UNCHECKED_CAST")
      return services.getOrPut(serviceClass.name) { Host.create(serviceClass, ownProject) } as T
    }
  }
}

class StubApplication : StubComponentManager(Service.Level.APP), Application, com.intellij.openapi.application.ex.ApplicationEx {
  /** Whether the application runs without its frame; the JVM's headless mode unless it is set. */
  var headlessEnvironment: Boolean = java.awt.GraphicsEnvironment.isHeadless()

  override fun isHeadlessEnvironment(): Boolean = headlessEnvironment
}

class StubProject(val dir: File) : StubComponentManager(Service.Level.PROJECT), Project {
  override val ownProject: Project get() = this

  override fun getName(): String = dir.name

  override fun getBasePath(): String = dir.absolutePath.replace(File.separatorChar, '/')
}
