/*
 * Plain Activity base class whose onCreate only defers to the platform implementation, adding no
 * behaviour.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class BaseActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
