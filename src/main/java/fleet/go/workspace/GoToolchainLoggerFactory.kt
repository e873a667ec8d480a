/*
 * Supplies a KLogger from KLoggers for this object's class, looked up anew on each call.
 */
package fleet.go.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GoToolchainLoggerFactory : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(GoToolchainLoggerFactory::class)
}
