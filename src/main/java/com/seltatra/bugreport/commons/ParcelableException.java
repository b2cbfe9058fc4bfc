/*
 * Carries a Throwable through a Parcel by writing it with Java serialization and reading it back
 * on the other side. The wrapped throwable is final and is set only by the constructor.
 */
package com.seltatra.bugreport.commons;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Throwable that can travel in a Parcel (serialized).
 */
public final class ParcelableException implements Parcelable {
    private final Throwable exception;

    public ParcelableException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public int describeContents() {
        // Zero: nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole throwable goes through Java serialization, which includes its cause chain and
        // stack trace. Anything it references must be Serializable for this to succeed.
        dest.writeSerializable(exception);
    }

    public static final Creator<ParcelableException> CREATOR = new Creator<ParcelableException>() {
        @Override
        public ParcelableException createFromParcel(Parcel source) {
            // The read object is cast back to Throwable. This mirrors writeToParcel.
            return new ParcelableException((Throwable) source.readSerializable());
        }

        @Override
        public ParcelableException[] newArray(int size) {
            return new ParcelableException[size];
        }
    };
}
