// Stand-in for Fleet's rhizomedb runtime: the schema registry and attribute storage that generated entity code calls.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

open class BaseEntity(eid: Int, entityType: KClass<*>, initialized: Boolean) : Entity {
  val values = ConcurrentHashMap<Long, Any>()
  fun RTget(attr: Long): Any? = RTget(this, attr)
  fun RTset(attr: Long, value: Any?) = RTset(this, attr, value)
}

fun RTget(entity: BaseEntity, attr: Long): Any? = entity.values[attr]

fun RTset(entity: BaseEntity, attr: Long, value: Any?) {
  if (value == null) entity.values.remove(attr) else entity.values[attr] = value
  Db.changed()
}

fun interface EntityFactory { fun create(eid: Int, initialized: Boolean): Entity }

interface SchemaRegistrar { fun SchemaBuilder.registerSchema(): EntityFactory }

class SchemaBuilder { val superclasses = mutableListOf<KClass<*>>() }

private val attributes = ConcurrentHashMap<String, Int>()

fun RTsuperclass(builder: SchemaBuilder, kClass: KClass<*>) { builder.superclasses += kClass }

fun RTfindAttribute(builder: SchemaBuilder, property: KProperty1<*, *>): Int? =
  attributes.getOrPut(property.name) { attributes.size }

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Int, property: KProperty1<*, *>) { attributes[property.name] = attribute }

fun <E : Any, V> lookupImpl(db: Db, property: KProperty1<E, V>, value: V, kClass: KClass<E>): List<E> =
  byEntityType(kClass).filter { property.get(it) == value }
