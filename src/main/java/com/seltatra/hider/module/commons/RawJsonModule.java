/*
 * Base class for resource modules whose data is a JSON object held in a raw resource. loadResource
 * looks the resource up by the name the subclass gives, reads all of its bytes, parses them and
 * passes the object to setContent. It returns true at once if the module is already loaded and
 * false on a read or parse failure. Otherwise it returns whatever isContentValid reports.
 */
package com.seltatra.hider.module.commons;

import android.content.Context;
import android.util.Log;

import com.seltatra.commons.download.LogTagUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RawJsonModule implements ResourceModule {

  private static final String TAG = LogTagUtils.getTag(RawJsonModule.class.getSimpleName());

  /**
   * raw资源json的名字
   */

  public abstract String getRawResourceName();


  public abstract boolean isContentValid();

  /**
   * Receives the parsed resource before isContentValid() is asked.
   */
  public abstract void setContent(JSONObject content);

  @Override
  public final boolean loadResource(Context context) {
    if (isLoaded()) {
      return true;
    }

    String resourceName = getRawResourceName();

    // getIdentifier returns 0 when no raw resource has this name, and openRawResource then throws
    // Resources.NotFoundException instead of returning false.
    int id = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());

    InputStream inputStream = context.getResources().openRawResource(id);

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    // Bytes are copied one at a time until read returns -1 at the end of the stream.
    int i = 0;
    try {
      i = inputStream.read();
      while (i != -1) {
        outputStream.write(i);
        i = inputStream.read();
      }
      inputStream.close();
    } catch (IOException e) {
      Log.e(TAG, "read raw / " + resourceName + " failed! ", e);
      return false;
    }

    // The bytes are decoded with the platform default charset.
    String json = outputStream.toString();

    try {
      // Parsed and handed to the subclass; the result then depends on isContentValid().
      setContent(new JSONObject(json));
    } catch (JSONException e) {
      Log.e(TAG, "parse json failed str: " + json, e);
      return false;
    }

    return isContentValid();
  }


}
