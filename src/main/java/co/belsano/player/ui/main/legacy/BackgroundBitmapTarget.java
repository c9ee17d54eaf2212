package co.belsano.player.ui.main.legacy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target sized to the screen, so the bitmap is decoded at display size before it becomes
 * the player background.
 */
class BackgroundBitmapTarget extends CustomTarget<Bitmap> {
  final PlayerActivity playerActivity;
  BackgroundBitmapTarget(PlayerActivity playerActivity, int width, int height) {
    super(width, height);
    this.playerActivity = playerActivity;
  }

  @Override public void onResourceReady(@NonNull Bitmap bitmap,
      @Nullable Transition<? super Bitmap> transition) {
    // A recycled bitmap can no longer be drawn, so the current background is kept.
    if (bitmap.isRecycled()) {
      return;
    }
    Drawable background = new BitmapDrawable(playerActivity.getResources(), bitmap);
    playerActivity.backgroundMediaLinearLayout.setBackground(background);
  }

  @Override public void onLoadCleared(@Nullable Drawable placeholder) {
    playerActivity.backgroundMediaLinearLayout.setBackground(placeholder);
  }
}
