package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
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
    d_2.a(fragment)
        .d()
        .b(path)
        .a(new com.bumptech.glide.request.f() {
          private boolean notifyShow() {
            listener.a();
            return false;
          }

          @Override
          public boolean a(@Nullable GlideException e) {
            listener.b();
            return false;
          }

          @Override
          public boolean a(Object resource) {
            listener.a();
            return false;
          }
        })
        .a(imageView);
  }

  @Override
  public void b(@NonNull Fragment fragment, @NonNull String path, ImageView imageView,
      @NonNull final com.previewlibrary.a.b listener) {
    // Same flow as the method above. Only the call chained after d_2.a(fragment) differs: e()
    // here, d() above.
    d_2.a(fragment)
        .e()
        .b(path)
        .a(new com.bumptech.glide.request.f() {

          private boolean notifyShow() {
            listener.a();
            return false;
          }


          @Override
          public boolean a(@Nullable GlideException e) {
            listener.b();
            return false;
          }

          @Override
          public boolean a(Object resource) {
            listener.a();
            return false;
          }
        })
        .a(imageView);
  }

  @Override
  public void a(@NonNull Fragment fragment) {
    // Scoped to the fragment, unlike the context-scoped call below.
    d_2.a(fragment).b();
  }

  @Override
  public void a(@NonNull Context context) {
    d_2.a(context).f();
  }
}
