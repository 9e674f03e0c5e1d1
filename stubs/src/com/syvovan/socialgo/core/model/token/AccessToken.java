package com.syvovan.socialgo.core.model.token;

/** Stand-in for SocialGo's login token base (com.syvovan.socialgo core, served by no registry). */
public abstract class AccessToken {
    public abstract int loginTarget();
}
