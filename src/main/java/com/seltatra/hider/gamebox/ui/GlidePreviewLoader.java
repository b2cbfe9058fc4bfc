/*
 * Adapts Glide to the image preview library's IZoomMediaLoader. displayImage and displayGifImage
 * load a path into an ImageView through a request tied to the fragment and report the outcome to
 * the library's MySimpleTarget. onStop and clearMemory pass through to Glide's request manager for
 * that fragment and to its memory cache.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public final class GlidePreviewLoader implements IZoomMediaLoader {


  /**
   * Glide.with(fragment) binds the request to the fragment, so Glide pauses and clears it with the
   * fragment's lifecycle.
   */
  @Override
  public void displayImage(Fragment fragment, String path, ImageView imageView,
      final MySimpleTarget listener) {

    // The callback that takes a GlideException forwards to listener.onLoadFailed(). The other
    // callback forwards to listener.onResourceReady(). Both return false.
    Glide.with(fragment)
        .asBitmap()
        .load(path)
        .listener(new RequestListener() {
          private boolean notifyShow() {
            listener.onResourceReady();
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            listener.onLoadFailed();
            // Returning false lets Glide continue with its default failure handling, so an error
            // placeholder, if one is set, is still applied.
            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            listener.onResourceReady();
            // Returning false lets Glide still put the bitmap into the ImageView; true would mean
            // the listener had set the resource itself.
            return false;
          }
        })
        .into(imageView);
  }

  @Override
  public void displayGifImage(@NonNull Fragment fragment, @NonNull String path, ImageView imageView,
      @NonNull final MySimpleTarget listener) {
    // Same flow as the method above. Only the call chained after Glide.with(fragment) differs:
    // asGif() here, asBitmap() above.
    Glide.with(fragment)
        .asGif()
        .load(path)
        .listener(new RequestListener() {

          private boolean notifyShow() {
            listener.onResourceReady();
            return false;
          }


          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            listener.onLoadFailed();
            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            listener.onResourceReady();
            // As above, false lets Glide hand the GIF drawable to the ImageView.
            return false;
          }
        })
        .into(imageView);
  }

  /**
   * Pauses the pending requests of this fragment's Glide request manager.
   */
  @Override
  public void onStop(@NonNull Fragment fragment) {
    Glide.with(fragment).onStop();
  }

  /**
   * Clears Glide's in-memory cache; Glide requires this call on the main thread.
   */
  @Override
  public void clearMemory(@NonNull Context context) {
    Glide.get(context).clearMemory();
  }
}
