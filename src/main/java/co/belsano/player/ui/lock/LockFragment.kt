/*
 * Screen that lists installed apps with their lock state and has lock-all and unlock-all buttons.
 * It takes LockViewModel from the activity scope, hands that view model to the adapter as the row
 * listener, and pushes button taps into its subjects. It then subscribes to the view model's
 * outputs on the main thread. These subscriptions render the list and also make the lock requests
 * run. All of them are held in one CompositeDisposable.
 */
package co.belsano.player.ui.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.belsano.databinding.FragmentLockBinding
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class LockFragment : DaggerFragment() {

    private lateinit var lockViewModel: LockViewModel
    private lateinit var installedAppAdapter: InstalledAppAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val disposable = CompositeDisposable()

    companion object {
        @JvmStatic
        fun newInstance() = LockFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so the view model and its subjects outlive this fragment and are
        // shared within that activity.
        lockViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(LockViewModel::class.java)
        val binding = FragmentLockBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = this
            // LockViewModel implements InstalledAppEventListener, so row taps go straight to its
            // onClick.
            installedAppAdapter = InstalledAppAdapter(this, lockViewModel)
            it.recyclerAppLock.adapter = installedAppAdapter
        }

        // Runs after the adapter is assigned, because the list subscriber reads that lateinit
        // field. It also runs before any tap can happen, because a PublishSubject drops events
        // while nothing is subscribed.
        bindViewModel()

        binding.btnLockAll.setOnClickListener {
            lockViewModel.lockAllInstalledAppListInput.onNext(Unit)
        }

        binding.btnUnlockAll.setOnClickListener {
            lockViewModel.unlockAllInstalledAppListInput.onNext(Unit)
        }

        return binding.root
    }

    override fun onDestroy() {
        // Disposing stops both list updates and the processing of later lock requests.
        disposable.clear()
        super.onDestroy()
    }

    private fun bindViewModel() {
        lockViewModel.installedAppListOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    installedAppAdapter.submitList(it)
                }.addTo(disposable)

        // Empty handlers are enough: the flatMap behind this output calls the lock service only
        // while something is subscribed.
        lockViewModel.lockAllInstalledAppListOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
                .addTo(disposable)

        lockViewModel.unlockAllInstalledAppListOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
                .addTo(disposable)

        lockViewModel.updateInstalledAppOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
                .addTo(disposable)
    }
}
