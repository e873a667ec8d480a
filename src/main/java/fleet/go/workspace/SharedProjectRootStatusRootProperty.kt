/*
 * Mutable property reference for SharedProjectRootStatusEntity.root, built from the owner class,
 * the property name and the JVM getter signature. Get reads root and set writes it through casts,
 * so a receiver or value of the wrong type throws ClassCastException.
 */
package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

object SharedProjectRootStatusRootProperty : MutablePropertyReference1Impl(
  SharedProjectRootStatusEntity::class.java, "root", "getRoot()Lfleet/common/fs/SharedProjectRootEntity;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as SharedProjectRootStatusEntity).root

  override fun set(receiver: Any?, value: Any?) {
    (receiver as SharedProjectRootStatusEntity).root = value as SharedProjectRootEntity
  }
}
