/*
 * Shows a dialog for joining one Wi-Fi network chosen elsewhere, sharing the activity-scoped
 * AvailableWifiListViewModel. onCreateView reads the pending network from connectToNetworkOutput,
 * fills in its SSID and whether a password can be typed, then bindViewModel wires clicks and typed
 * text into the view model's input subjects. Results come back on the main thread: a connecting
 * flag toggles the button and progress bar, and the validation result either launches
 * PlayerActivity or closes the dialog. All subscriptions live in one CompositeDisposable that is
 * cleared in onDestroy.
 */
package co.belsano.player.ui.main.wifi

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import co.belsano.databinding.ConnectWifiDialogFragmentBinding
import co.belsano.player.ui.main.legacy.PlayerActivity

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import dagger.android.support.DaggerAppCompatDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

class ConnectWifiDialogFragment : DaggerAppCompatDialogFragment(), HasAndroidInjector {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModelWifi: AvailableWifiListViewModel

    private lateinit var binding: ConnectWifiDialogFragmentBinding

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    private val disposable = CompositeDisposable()

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory and fragmentInjector are set
        // before later lifecycle calls read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroy() {
        // Clearing ends the subscriptions made in bindViewModel, and the container stays reusable.
        disposable.clear()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so this dialog gets the same view model instance, and the
        // network picked there, as the activity's other screens.
        viewModelWifi = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AvailableWifiListViewModel::class.java)
        // With no pending network nothing is inflated, bindViewModel is skipped and null is
        // returned, so binding stays uninitialised.
        viewModelWifi.connectToNetworkOutput.value?.let {
            binding = ConnectWifiDialogFragmentBinding.inflate(inflater, container, false).apply {
                ssidTextView.text = it.ssid
                passwordEditText.isEnabled = it.passwordEnabled
            }
            bindViewModel()
            return binding.root
        }
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ConnectWifiDialog(requireContext())
    }

    private fun bindViewModel() {
        binding.connectButton.setOnClickListener {
            viewModelWifi.startConnectionAttemptInput.onNext(Unit)
        }
        binding.cancelButton.setOnClickListener {
            this.dismiss()
        }
        binding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit pushes the whole current text, so the view model always holds the
                // latest full password.
                viewModelWifi.passwordInput.onNext(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        viewModelWifi.validateNetworkConnectOutput
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // True opens the player, while false only dismisses the dialog.
                if (it) {
                    startPlayer()
                } else {
                    dismiss()
                }
            }
            .addTo(disposable)
        viewModelWifi.connectingOutput
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.connectButton.isEnabled = !it
                binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
            }
            .addTo(disposable)
    }

    private fun startPlayer() {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // CLEAR_TOP removes activities above an existing PlayerActivity in its task instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

}
