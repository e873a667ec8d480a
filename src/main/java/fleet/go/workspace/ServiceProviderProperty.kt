/*
 * Mutable property reference for ServiceEntity.provider, built by hand from the owner class, the
 * property name and the JVM getter signature. Both get and set cast the receiver, so any other
 * receiver type throws ClassCastException.
 */
package fleet.go.workspace

import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ServiceProviderProperty : MutablePropertyReference1Impl(
  ServiceEntity::class.java, "provider", "getProvider()Lfleet/common/topology/ServiceProviderEntity;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity).provider

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity).provider = value as ServiceProviderEntity
  }
}
