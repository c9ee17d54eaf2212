package co.belsano.player.di

import android.content.Context

import androidx.preference.PreferenceFragmentCompat

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

/**
 * Base [PreferenceFragmentCompat] subclass used to add dependency injection.
 */
abstract class DaggerPreferenceFragmentCompat : PreferenceFragmentCompat(), HasAndroidInjector {

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Any>

    // Injects the dependencies before the fragment is attached
    override fun onAttach(context: Context) {
        // Runs before super.onAttach so injected fields are set before any framework callback
        // reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Child fragments are injected through this fragment's injector.
     */
    override fun androidInjector(): AndroidInjector<Any> = childFragmentInjector
}
