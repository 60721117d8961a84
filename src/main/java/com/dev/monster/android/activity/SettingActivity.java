/*
 * Settings screen. Back finishes it, while check update and feedback each delegate to AppHelper
 * with this activity. Feedback also passes the app name and email string resources.
 */
package com.dev.monster.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dev.monster.android.R;
import com.dev.monster.android.common.AppHelper;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.image_back)
    ImageView imageBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {

    }

    /**
     * Only these three ids are bound to this handler, so every click reaching it matches one case.
     */
    @OnClick({R.id.image_back, R.id.tv_feedback, R.id.tv_check_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_check_update:
                AppHelper.checkUpdate(this);
                break;
            case R.id.tv_feedback:
                // Both values come from string resources, so changing the app name or feedback
                // address needs no code change.
                AppHelper.sendFeedback(this, getResources().getString(R.string.app_name), getResources().getString(R.string.email));

                break;
        }
    }
}
