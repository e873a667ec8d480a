/*
 * Runs an external formatter as a process in the given directory with the given environment
 * variables added. It feeds the document text to the process's standard input and returns its
 * standard output paired with its standard error.
 */
package fleet.go.workspace

import fleet.api.FileAddress

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class FormatterProcessRun(
  private val formatterPath: String,
  private val args: List<String>,
  private val workingDirectory: FileAddress,
  private val environment: Map<String, String>,
  private val documentText: String,
) : suspend (CoroutineScope) -> Pair<String, String> {
  override suspend fun invoke(scope: CoroutineScope): Pair<String, String> {
    val process = ProcessBuilder(listOf(formatterPath) + args)
      .directory(File(workingDirectory.path.joinToString()))
      .apply { environment().putAll(environment) }
      .start()
    // Both streams are drained on IO threads while the text is written, and the writer is closed
    // to end the input. This way the process is never blocked on a full pipe while this side
    // waits.
    val output = scope.async(Dispatchers.IO) { process.inputStream.bufferedReader().readText() }
    val errors = scope.async(Dispatchers.IO) { process.errorStream.bufferedReader().readText() }
    withContext(Dispatchers.IO) { process.outputStream.bufferedWriter().use { it.write(documentText) } }
    return output.await() to errors.await()
  }
}
