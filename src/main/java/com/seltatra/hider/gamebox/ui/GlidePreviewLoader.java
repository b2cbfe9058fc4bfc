package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Loads preview images with Glide and reports each outcome to the given listener.
 */
public final class GlidePreviewLoader implements com.previewlibrary.a.a {


  @Override
  public void a(Fragment fragment, String path, ImageView imageView,
      final com.previewlibrary.a.b listener) {

    // The callback that takes a GlideException forwards to listener.b(). The other callback
    // forwards to listener.a(). Both return false.
    Glide.with(fragment)
        .asBitmap()
        .load(path)
        .listener(new com.bumptech.glide.request.RequestListener() {
          private boolean notifyShow() {
            listener.a();
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            listener.b();
            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            listener.a();
            return false;
          }
        })
        .into(imageView);
  }

  @Override
  public void b(@NonNull Fragment fragment, @NonNull String path, ImageView imageView,
      @NonNull final com.previewlibrary.a.b listener) {
    // Same flow as the method above. Only the call chained after Glide.with(fragment) differs:
    // asGif() here, asBitmap() above.
    Glide.with(fragment)
        .asGif()
        .load(path)
        .listener(new com.bumptech.glide.request.RequestListener() {

          private boolean notifyShow() {
            listener.a();
            return false;
          }


          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            listener.b();
            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            listener.a();
            return false;
          }
        })
        .into(imageView);
  }

  @Override
  public void a(@NonNull Fragment fragment) {
    // Scoped to the fragment, unlike the context-scoped call below.
    Glide.with(fragment).onStop();
  }

  @Override
  public void a(@NonNull Context context) {
    Glide.get(context).clearMemory();
  }
}
