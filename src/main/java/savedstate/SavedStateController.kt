/*
 * Wraps a SavedStateRegistry for a SavedStateOwner and moves it through attach, restore and save.
 * performAttach must run while the owner's lifecycle is still INITIALIZED; it adds a Recreator
 * observer and attaches the registry to that lifecycle. performRestore attaches first if needed,
 * then rejects owners already STARTED before passing the bundle on. performSave writes the
 * registry's state into the caller's bundle.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(
    private val owner: SavedStateOwner
) {
    private var isAttached = false

    val savedStateRegistry: SavedStateRegistry =
        SavedStateRegistry()

    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        isAttached = true
    }

    fun performRestore(savedState: Bundle?) {
        // Attach lazily if the owner skipped performAttach()
        if (!isAttached) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // A failed check throws IllegalStateException with this message.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object {

        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
