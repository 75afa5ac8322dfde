package app.util

// Resolves an instance of the reified type through the receiver's class-based lookup.
private inline fun <reified T : Any> InstanceLookup.castAs(): T {
    // Reified T supplies its runtime Class, so callers pass no class argument.
    return get(T::class.java)
}
