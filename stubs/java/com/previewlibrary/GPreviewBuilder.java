// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): builds and starts the image
// preview.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The images to show. */
    public GPreviewBuilder setData(List<? extends IThumbViewInfo> images) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGES, new ArrayList<IThumbViewInfo>(images));
        return this;
    }

    /** The image shown first. */
    public GPreviewBuilder setCurrentIndex(int position) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, position);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_INDICATOR, type);
        return this;
    }

    /** Starts the preview. */
    public void start() {
        activity.startActivity(intent);
    }

    public enum IndicatorType {
        /** A row of dots, the current image's one lit. */
        Dot
    }
}
