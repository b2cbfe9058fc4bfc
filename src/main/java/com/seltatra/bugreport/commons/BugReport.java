/*
 * Carries one crash report: the exception, guest package, process name, a type tag and a Bundle of
 * extras. Fields are public and mutable, and reporters read them directly. The nested Builder
 * fills in defaults and checks the required values before building.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;
import android.os.Bundle;

public final class BugReport {

    public ParcelableException exception;
    public String guestPkg;
    public String processName;
    public String type;
    public Bundle extras;

    /**
     * Stores the arguments as given, with no checks; nulls are accepted here, unlike in
     * Builder.build.
     */
    public BugReport(ParcelableException exception, String pkg, String processName, String type, Bundle extras) {
        this.exception = exception;
        this.guestPkg = pkg;
        this.processName = processName;
        this.type = type;
        this.extras = extras;
    }

    public static final class Builder {
        private String guestPkg;
        private String processName;
        private ParcelableException exception;
        private String type;
        private Bundle extras;

        /**
         * Package and process name start as "DEFAULT" and extras as an empty Bundle, so only type
         * and exception have to be set.
         */
        public Builder() {
            this.guestPkg = "DEFAULT";
            this.processName = "DEFAULT";
            this.extras = new Bundle();
        }

        private Builder setException(Throwable exception) {
            // The throwable is wrapped in a ParcelableException when it is set.
            this.exception = new ParcelableException(exception);
            return this;
        }

        private Builder setType(String type) {
            this.type = type;
            return this;
        }

        private Builder setGuestPackageFromContext(Context context) {
            // Takes the package name of the given context, replacing the "DEFAULT" value.
            this.guestPkg = context.getPackageName();
            return this;
        }

        private Builder setGuestPackage(String guestPkg) {
            this.guestPkg = guestPkg;
            return this;
        }

        private Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        /**
         * Type is checked before exception, so with both missing the type message is thrown.
         * Example: a builder with an exception but no type throws "Bug type can not be null".
         */
        private BugReport build() {
            if (type == null)
                throw new IllegalStateException("Bug type can not be null");

            if (exception == null)
                throw new IllegalStateException("Bug exception can not be null");


            return new BugReport(exception, guestPkg, processName, type, extras);
        }
    }
}
