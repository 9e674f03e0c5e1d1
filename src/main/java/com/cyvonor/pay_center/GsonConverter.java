/*
 * Exposes one shared Gson through the JSON adapter interface and through Companion.getGson, so
 * every caller uses the same configuration.
 */
package com.cyvonor.pay_center;

import com.google.gson.Gson;
import com.syvovan.socialgo.core.adapter.IJsonAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This one Gson instance also backs the Retrofit converter in ServiceController, so JSON parsing
 * stays consistent in both places.
 */
public final class GsonConverter implements IJsonAdapter {

    public static final class Companion {
        /**
         * Only the static Companion field below creates an instance; this constructor forwards to
         * the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Gson getGson() {
            return GsonConverter.gson;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
    private static final Gson gson;

    public <T> T fromJson(String jsonString, Class<T> cls) {
        // Null arguments fail here with an exception before Gson is called.
        Intrinsics.checkNotNullParameter(jsonString, "jsonString");
        Intrinsics.checkNotNullParameter(cls, "cls");
        // A Class carries no type arguments, so asking for a List yields Gson's default objects,
        // such as maps, as its elements.
        return gson.fromJson(jsonString, cls);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    static {
        // Default Gson settings. It is built once at class load and shared, which Gson allows
        // because its instances are thread-safe.
        Gson build = new Gson().newBuilder().create();
        Intrinsics.checkNotNullExpressionValue(build, "create(...)");
        gson = build;
    }
}
