/*
 * Describes one screenshot for the preview library: an image url, an optional video url and the
 * on-screen bounds of its thumbnail. These are written to and read from a Parcel in the same
 * order.
 */
package com.seltatra.hider.gamebox.ui;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class ScreenshotViewInfo implements IThumbViewInfo {


  private String imageUrl;

  private String videoUrl;

  /**
   * Starts as an empty rect rather than null, so getBounds returns a value even before setBounds
   * is called.
   */
  private Rect bounds = new Rect(0, 0, 0, 0);


  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }


  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }


  public void setBounds(Rect bounds) {
    this.bounds = bounds;
  }

  @Override
  public String getUrl() {
    return imageUrl;
  }

  @Override
  public Rect getBounds() {
    return bounds;
  }

  @Nullable
  @Override
  public String getVideoUrl() {
    return videoUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageUrl);
    dest.writeParcelable(bounds, flags);
    dest.writeString(videoUrl);
  }

  private void readFromParcel(Parcel source) {
    imageUrl = source.readString();
    // Rect's class loader is passed so the Parcelable bounds can be rebuilt.
    bounds = source.readParcelable(Rect.class.getClassLoader());
    videoUrl = source.readString();
  }

  public static final Parcelable.Creator<ScreenshotViewInfo> CREATOR = new Parcelable.Creator<ScreenshotViewInfo>() {
    @Override
    public ScreenshotViewInfo createFromParcel(Parcel source) {
      // Builds an empty instance and fills it in place through readFromParcel.
      ScreenshotViewInfo info = new ScreenshotViewInfo();
      info.readFromParcel(source);
      return info;
    }

    @Override
    public ScreenshotViewInfo[] newArray(int size) {
      return new ScreenshotViewInfo[size];
    }
  };
}
