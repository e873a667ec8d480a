// Stand-in for Fleet's rhizomedb: an in-memory entity store whose readers re-run when it changes.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.lookupImpl
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface Entity
interface LegacyEntity : Entity

object Db {
  val entities = CopyOnWriteArrayList<Entity>()
  val version = MutableStateFlow(0L)
  fun changed() = version.update { it + 1 }
  fun <T : Entity> add(entity: T): T = entity.also { entities += it; changed() }
  fun clear() { entities.clear(); changed() }
}

class DbContext<T>(val impl: T) {
  companion object { val threadBound = DbContext(Db) }
}

fun <T : Any> byEntityType(kClass: KClass<T>): List<T> = Db.entities.filterIsInstance(kClass.java)

fun Entity.exists(): Boolean = this in Db.entities

inline fun <reified E : Any, V> lookup(property: KProperty1<E, V>, value: V): List<E> = lookupImpl(Db, property, value, E::class)
