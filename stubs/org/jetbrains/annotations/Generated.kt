// Stand-in for the annotation that Fleet's entity code generator puts on what it writes; org.jetbrains:annotations lacks it.
package org.jetbrains.annotations

annotation class Generated
