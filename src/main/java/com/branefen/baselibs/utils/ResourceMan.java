/*
 * Each getter looks up a name under one fixed resource type and passes the work to getId, which
 * searches the running app's own package.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

/**
 * Resource ids by name, for the SDK's resources in the app package (0 when absent).
 */
public class ResourceMan {
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    /**
     * getIdentifier searches by name at run time, which is slower than a generated R constant.
     * Because the package is the app's own, a resource is found only if it is merged into the app.
     * Example: getLayoutId(ctx, "x") asks for type layout and name x.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
