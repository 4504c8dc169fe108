package com.altevex.ios.control.center.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altevex.ios.control.center.R;

/**
 * Base of the app's activities: sets the layout, binds views and installs the toolbar as the
 * action bar before subclasses initialise their views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
