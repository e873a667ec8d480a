/*
 * Formats a file of a fresh example workspace through the host and checks that a missing import is
 * added. It also checks that unparseable Go, a file not ending in go, and goimports turned off in
 * the settings each give null, meaning the text was left unchanged.
 */
package fleet.go.workspace

import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GoOnTheFlyFormatterTest {
  private fun format(vararg files: Pair<String, String>, file: String = "shout/shout.go") =
    workspace(*files).let { dir -> withHost(dir) { format(dir.resolve(file)) } }

  @Test
  fun `a go file gets the imports that it lacks`() {
    // No files are written, so the example's own shout/shout.go is formatted and must come back
    // importing both fmt and strings.
    val text = format()!!
    assertTrue("\"fmt\"" in text && "\"strings\"" in text, text)
  }

  @Test
  fun `a go file that doesn't parse is left as it is`() = assertNull(format("shout/shout.go" to "package shout\n\nfunc Shout( {\n"))

  @Test
  fun `a file not ending in go, or with goimports turned off, is not formatted`() {
    assertNull(format("notes.txt" to "fmt.Println()\n", file = "notes.txt"))
    assertNull(format(".fleet/settings.json" to """{"go.goimports.enabled": false}"""))
  }
}
