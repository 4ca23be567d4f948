/*
 * Shows a modal agreement prompt that the user can leave only by tapping agree or disagree,
 * because back presses are ignored. Either choice tries to remove the stored "agreement_message"
 * entry through BuvidManager and finishes the activity. It then dispatches "cb_web" through
 * CallbackHub with bundle_value "1" for agree or "0" for disagree. The prompt is sized 480×320 dp
 * in landscape and 320×480 dp in portrait, both when created and on each configuration change. The
 * active flag tells onDestroy whether the activity ended through finish(); if not, the
 * "agreement_message" entry is written back as "1".
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.CallbackHub;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.utils.ResourceUtils;

/**
 * 攻略游戏协议弹窗
 */
public class WikiGameTipActivity extends BaseActivity {

    Context context;
    private LinearLayout wikiGameLayout;
    private TextView gameTipView;
    private TextView agreeView;
    private TextView disagreeView;
    /**
     * Cleared by the finish() override; onDestroy reads it to tell an explicit close from a
     * destroy the system started.
     */
    private boolean active = true;

    /**
     * Starts the prompt with no extras and no request code, so the answer arrives only through the
     * "cb_web" callback.
     */
    public static void goToWikiGameTipActivity(Activity activity) {
        Intent intent = new Intent(activity, WikiGameTipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        active = false;
    }

    /**
     * Left empty so the prompt cannot be dismissed without a choice.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Runs when the system delivers the change to this activity instead of recreating it, and
     * resizes the prompt for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        context = this;
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_wiki_game_tip"));
        bindViews();
        setClickListeners();
    }

    private void adjustLayoutForOrientation() {
        // Any Throwable, such as layout params that are not FrameLayout.LayoutParams, is swallowed
        // and leaves the size as it was.
        try {
            int orientation = getResources().getConfiguration().orientation;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wikiGameLayout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The dp values are converted with the screen density, so at density 2.0 the
                // landscape box is 960 px wide by 640 px high.
                layoutParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics()));
                layoutParams.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = (int) ((TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 480, getResources()
                                .getDisplayMetrics())));
                layoutParams.width = (int) ((TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
                                .getDisplayMetrics())));
            } else {
                // An undefined orientation keeps the current size and skips setLayoutParams.
                return;
            }
            wikiGameLayout.setLayoutParams(layoutParams);
        } catch (Throwable ignore) {
        }
    }

    private void bindViews() {
        // Views are looked up by resource name at runtime through ResourceUtils rather than by
        // generated ids.
        wikiGameLayout = (LinearLayout) findViewById(ResourceUtils.getResourceIdAnyType(context, "ll_obratix_wiki_game"));
        gameTipView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "tv_obratix_wiki_game"));
        agreeView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "tv_obratix_agreement"));
        disagreeView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "tv_obratix_no_agreement"));
    }

    private void setClickListeners() {
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failed removal is ignored so the tap still closes the prompt and reports
                    // the choice.
                    BuvidManager.remove(WikiGameTipActivity.this,"agreement_message");
                } catch (Throwable ignored) {
                }
                // finish() runs before the dispatch and clears active, so onDestroy will not write
                // back the entry that was just removed.
                finish();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_value", "1");
                CallbackHub.getInstance().dispatch("cb_web", bundle);
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BuvidManager.remove(WikiGameTipActivity.this,"agreement_message");
                } catch (Throwable ignored) {
                }
                finish();
                Bundle bundle = new Bundle();
                // "0" marks refusal, whereas the agree handler sends "1" on the same "cb_web" key.
                bundle.putString("bundle_value", "0");
                CallbackHub.getInstance().dispatch("cb_web", bundle);
            }
        });
        // Applies the initial orientation-based size once the views are bound.
        refreshLayout();
    }

    private void refreshLayout() {
        adjustLayoutForOrientation();
    }

    @Override
    protected void onDestroy() {
        // Reached without finish(), for example when the system destroys the activity, so the
        // pending-agreement entry is stored again as "1".
        if (active) {
            // destroyed without finish(): keep the agreement message flag stored
            BuvidManager.putConfig(this, "agreement_message", (Object) "1");
        }
        super.onDestroy();
    }

}
