package com.syvovan.socialgo.core.adapter;

/** Stand-in for SocialGo's JSON adapter type (com.syvovan.socialgo core, served by no registry). */
public interface IJsonAdapter {
    <T> T fromJson(String jsonString, Class<T> cls);

    String toJson(Object obj);
}
