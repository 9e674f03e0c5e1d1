package com.syvovan.socialgo.core.adapter.impl;

import java.util.Map;

/** Stand-in for SocialGo's request adapter base (com.syvovan.socialgo core, served by no registry). */
public abstract class DefaultRequestAdapter {
    public abstract String postData(String url, Map<String, String> params, String fileKey, String filePath);
}
