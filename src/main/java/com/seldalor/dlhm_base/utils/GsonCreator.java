/*
 * Builds a new Gson on each call that writes fields whose value is null and leaves characters such
 * as < and > unescaped.
 */
package com.seldalor.dlhm_base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    /**
     * 创建GSON对象，保留null值的字段，并且不转义HTML字符
     *
     * @return
     */
    public static Gson create() {
        GsonBuilder builder = new GsonBuilder();
        return builder.serializeNulls().disableHtmlEscaping().create();
    }

}
