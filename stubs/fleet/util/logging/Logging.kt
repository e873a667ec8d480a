// Stand-in for Fleet's fleet.util.logging: loggers that write to standard error.
package fleet.util.logging

import kotlin.reflect.KClass

class KLogger(private val name: String) {
  fun info(message: () -> Any?) = System.err.println("INFO $name: ${message()}")
  fun warn(message: () -> Any?) = System.err.println("WARN $name: ${message()}")
}

object KLoggers { fun logger(kClass: KClass<*>) = KLogger(kClass.java.simpleName) }
