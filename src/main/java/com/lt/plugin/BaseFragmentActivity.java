package com.lt.plugin;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.x6v8.xinyuan.R;

/**
 * An activity whose whole content is the fragment container R.id.container.
 */
public class BaseFragmentActivity extends PayContext {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }
}
