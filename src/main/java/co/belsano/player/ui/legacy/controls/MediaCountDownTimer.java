/*
 * Counts down one slider item's display time and then calls the owning AxMediaSliderView's
 * playMedia to advance; ticks are ignored and failures are logged.
 */
package co.belsano.player.ui.legacy.controls;

import android.os.CountDownTimer;

class MediaCountDownTimer extends CountDownTimer {
	private final AxMediaSliderView owner;
	MediaCountDownTimer(AxMediaSliderView _owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		owner = _owner;
	}

	@Override
	public void onFinish() {
		try {
			owner.playMedia();
		} catch (Exception e) {
			AxMediaSliderView.logger.error("AxMediaSliderView > ", e);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
