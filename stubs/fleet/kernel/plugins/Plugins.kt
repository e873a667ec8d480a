// Stand-in for Fleet's fleet.kernel.plugins: a plug-in's load and the entities it contributes.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

interface Plugin { fun ContributionScope.load() }

class ContributionScope(val plugin: Plugin, val scope: CoroutineScope) : Entity {
  fun <T : Any> new(kClass: KClass<T>, init: T.() -> Unit = {}): T {
    val entity = if (kClass.java.isInterface) {
      val registrar = Class.forName(kClass.java.name + "GeneratedRegistrar").getField("INSTANCE").get(null) as SchemaRegistrar
      with(registrar) { SchemaBuilder().registerSchema() }.create(Db.entities.size, false)
    } else kClass.java.getDeclaredConstructor().newInstance() as Entity
    @Suppress("UNCHECKED_CAST")
    return (entity as T).apply(init).also { Db.add(entity) }
  }
}

fun findPluginScope(plugin: Plugin): CoroutineScope = byEntityType(ContributionScope::class).first { it.plugin == plugin }.scope
