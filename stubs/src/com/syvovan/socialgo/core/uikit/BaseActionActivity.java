package com.syvovan.socialgo.core.uikit;

import android.app.Activity;
import android.os.Bundle;

import com.syvovan.socialgo.core.SocialGo;

/**
 * Stand-in for SocialGo's platform action activity (com.syvovan.socialgo core, served by no registry): the
 * platform's app starts it with its answer; SocialGo reads the intent and gets the response, then it closes.
 */
public class BaseActionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialGo.INSTANCE.handleIntent(this);
        finish();
    }

    protected void handleResp(Object resp) {
        SocialGo.INSTANCE.handleResp(resp);
    }
}
