/*
 * Shows a fixed example screen, titled "认证示例", whose content comes entirely from its layout; every
 * other BaseActivity hook is left empty, and no view on the screen reacts to clicks.
 */
package net.norvanor.activity;

import android.view.View;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;

/**
 * @FileName : ExampleActivity.java
 * @Description : 认证示例；布局中的示例图片说明证件照片该怎么拍
 */
public class ExampleActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_example);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initDatas() {
        setTitle("认证示例");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }
}
