/*
 * Creates ViewModels for ViewModelProvider from a Dagger-injected map of class-to-provider
 * entries. An unknown class throws IllegalArgumentException, and an exception from a provider is
 * rethrown wrapped in RuntimeException.
 */
package co.belsano.player.shared.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class BelsanoPlayerViewModelFactory @Inject constructor(
        private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses isAssignableFrom, so a request for a supertype gets the first assignable
        // entry in the map's iteration order.
        val creator = creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
                ?: throw IllegalArgumentException("unknown model class $modelClass")
        try {
            @Suppress("UNCHECKED_CAST")
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
