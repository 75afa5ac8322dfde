package app.util

import app.util.t

// Resolves an instance of the reified type through the receiver's class-based lookup.
private inline fun <reified T : Any> t.castAs(): T {
    // Reified T supplies its runtime Class, so callers pass no class argument.
    return a(T::class.java)
}
