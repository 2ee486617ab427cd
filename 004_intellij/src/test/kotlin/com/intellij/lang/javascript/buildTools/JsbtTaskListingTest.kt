/*
 * Writes a minimal grunt module with a Gruntfile, or a fake gulp command line with gulpfiles, into
 * a temporary project. It then asks GruntfileManager or GulpfileManager to fetch the task
 * structure in the background and waits for the callback. The Grunt test checks task order,
 * targets taken from the config, alias dependencies, a task's info and path, the cached structure
 * and the error for a missing grunt. The gulp test checks the task list, the cache, the error text
 * from a failing gulpfile and the invalid-settings error when no package.json declares gulp.
 */
package com.intellij.lang.javascript.buildTools

import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException
import com.intellij.lang.javascript.buildTools.grunt.GruntTask
import com.intellij.lang.javascript.buildTools.grunt.GruntfileManager
import com.intellij.lang.javascript.buildTools.gulp.GulpfileManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.CatchingConsumer
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class JsbtTaskListingTest {
  /**
   * Creates missing parent folders, writes the text and returns the virtual file; the !! fails the
   * test if the file system cannot find it.
   */
  private fun write(file: File, text: String): VirtualFile {
    file.parentFile.mkdirs()
    file.writeText(text)
    return LocalFileSystem.getInstance().findFileByPath(file.path)!!
  }

  /** What a manager lists in the background, or the reason it could not. */
  private fun fetch(start: (CatchingConsumer<JsbtFileStructure, JsbtTaskFetchException>) -> Unit): JsbtFileStructure {
    // Adapts the managers' callback to a future: a structure completes it normally, a fetch
    // exception completes it exceptionally.
    val result = CompletableFuture<JsbtFileStructure>()
    start(object : CatchingConsumer<JsbtFileStructure, JsbtTaskFetchException> {
      override fun consume(structure: JsbtFileStructure) { result.complete(structure) }
      override fun consume(e: JsbtTaskFetchException) { result.completeExceptionally(e) }
    })
    // Waits at most 60 seconds and unwraps the ExecutionException, so callers such as assertThrows
    // see the JsbtTaskFetchException itself.
    return try { result.get(60, TimeUnit.SECONDS) } catch (e: java.util.concurrent.ExecutionException) { throw e.cause!! }
  }

  @Test
  fun `Grunt tasks are read from the loader's output, with alias dependencies and core targets`(@TempDir dir: File) {
    Launcher.run(dir)
    val manager = GruntfileManager.getInstance(Host.project!!)
    // a small grunt: the members of it that the loader calls, registering tasks as grunt does
    write(File(dir, "app/node_modules/grunt/index.js"), """
      var tasks = {}, config = {}, options = {};
      var task = {
        _tasks: tasks,
        registerTask: function (name, info, fn) {
          if (fn == null) { fn = info; info = null; }
          tasks[name] = {name: name, info: info, fn: fn, meta: {filepath: options.gruntfile}};
        },
        registerMultiTask: function (name, info, fn) { task.registerTask(name, info, fn); tasks[name].multi = true; },
        init: function () { require(options.gruntfile)(grunt); }
      };
      var grunt = module.exports = {
        task: task, option: {init: function (o) { options = o; }}, config: {getRaw: function (name) { return config[name]; }},
        initConfig: function (c) { config = c; }, registerTask: task.registerTask.bind(task), registerMultiTask: task.registerMultiTask.bind(task)
      };""".trimIndent())
    // Tasks are registered in the order watch, default, uglify, lint, dev.
    // registerMultiTask('uglify', fn) passes no info, and the fake grunt shifts the function into
    // place. The console.log line is extra output that must not disturb the listing.
    val gruntfile = write(File(dir, "app/Gruntfile.js"), """
      module.exports = function (grunt) {
        grunt.initConfig({watch: {options: {}, css: {}, js: {}}, uglify: {dist: {}}});
        grunt.registerMultiTask('watch', 'Runs tasks on changes', function () {});
        grunt.registerTask('default', ['uglify', 'dev']);
        grunt.registerMultiTask('uglify', function () {});
        grunt.registerTask('lint', function () {});
        grunt.registerTask('dev', 'Development', ['lint', 'watch:css', 'missing']);
        console.log('loaded');
      };""".trimIndent())

    val structure = fetch { manager.fetchGruntStructure(gruntfile, it) }
    // Each multi-task's targets follow it, as in watch:css and watch:js, and the "options" key
    // under watch gives no target. The expected order is default, dev, watch, uglify, lint, not
    // registration order.
    assertEquals(listOf("default", "dev", "watch", "watch:css", "watch:js", "uglify", "uglify:dist", "lint"), structure.getTaskNames())
    // A second getInstance call for the same project returns the manager's cached structure, and
    // dev must point back to the very structure that was fetched.
    val dev = GruntfileManager.getInstance(Host.project!!).getCachedStructure(gruntfile)!!.findTaskByName("dev")!!
    assertSame(structure, dev.structure)
    assertEquals("Development", dev.info)
    // The task's file path is the Gruntfile's, taken from the gruntfile option the loader passes
    // to grunt.
    assertEquals(gruntfile.path, dev.filePath)
    // an unknown task that an alias names is skipped
    assertEquals(listOf("dev", "lint", "watch:css"), GruntTask.listAllDependentTasksFor(dev).map { it.name })
    // For dev, the list is dev itself, then lint and watch:css, with "missing" dropped. For
    // default, the alias of the multi-task uglify expands to uglify:dist, and the nested alias dev
    // adds its own tasks.
    assertEquals(listOf("default", "uglify", "uglify:dist", "dev", "lint", "watch:css"),
                 GruntTask.listAllDependentTasksFor(dev.structure.findTaskByName("default")!!).map { it.name })

    // a Gruntfile whose folder resolves no grunt
    val other = write(File(dir, "lib/Gruntfile.js"), "module.exports = function () {};")
    // lib has no node_modules/grunt, so Node's "Cannot find module 'grunt'" text is expected in
    // the exception message.
    assertTrue(assertThrows<JsbtTaskFetchException> { fetch { manager.fetchGruntStructure(other, it) } }.message!!
                 .contains("Cannot find module 'grunt'"))
  }

  @Test
  fun `gulp tasks are read from the simple task list that the project's gulp prints`(@TempDir dir: File) {
    Launcher.run(dir)
    val manager = GulpfileManager.getInstance(Host.project!!)
    // Declaring gulp in devDependencies makes the gulp under app/node_modules the one to run.
    write(File(dir, "app/package.json"), """{"devDependencies": {"gulp": "^4.0.0"}}""")
    // a gulp whose command line lists the tasks that a gulpfile exports, when asked for the simple list
    write(File(dir, "app/node_modules/gulp/bin/gulp.js"), """
      var args = process.argv.slice(2);
      if (args.indexOf('--tasks-simple') < 0 || process.cwd() !== args[args.indexOf('--cwd') + 1]) process.exit(2);
      console.log(Object.keys(require(args[args.indexOf('--gulpfile') + 1])).join('\n') + '\n');""".trimIndent())
    // The fake gulp exits with code 2 unless --tasks-simple is given and the --cwd argument equals
    // its working folder, so this fetch also checks those arguments and --gulpfile. A name with a
    // colon, clean:all, comes through unchanged.
    val gulpfile = write(File(dir, "app/gulpfile.js"), "exports.build = function () {};\nexports['clean:all'] = function () {};\n")

    assertEquals(listOf("build", "clean:all"), fetch { manager.fetchStructure(gulpfile, it) }.getTaskNames())
    // After a fetch, the manager's cache holds the same task names.
    assertEquals(listOf("build", "clean:all"), manager.getCachedStructure(gulpfile)!!.getTaskNames())

    // This gulpfile lies under app, so gulp is found, but loading it throws; the thrown message
    // must reach the exception.
    val broken = write(File(dir, "app/src/gulpfile.js"), "throw new Error('broken gulpfile');")
    assertTrue(assertThrows<JsbtTaskFetchException> { fetch { manager.fetchStructure(broken, it) } }.message!!.contains("broken gulpfile"))
    // a gulpfile where no package.json declares gulp
    val undeclared = write(File(dir, "lib/gulpfile.js"), "exports.build = function () {};")
    val e = assertThrows<JsbtTaskFetchException> { fetch { manager.fetchStructure(undeclared, it) } }
    // Without any package.json declaring gulp, the error is reported as invalid settings, with a
    // description that begins with the Gulp package line.
    assertTrue(e.hasInvalidSettings() && e.description.startsWith("Cannot fetch task list, because of invalid parameters:\nGulp package"))
  }
}
