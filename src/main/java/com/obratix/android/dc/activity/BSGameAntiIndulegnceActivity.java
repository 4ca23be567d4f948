/*
 * Shows a queue of anti-indulgence notices, carried in the launching intent as a serialized
 * AntiModel, one at a time in one of two themed panels. onCreate reads the extras, loadModels
 * fills the synchronized queue, and initLogic picks a panel from the sdkType extra. Each submit
 * tap then calls setLogic to pop and show the next model, with a slide-and-fade swap when the
 * panel is already visible. A model whose action is "2" replaces the whole queue, and its submit
 * leads into exitApp. Back presses and outside taps are ignored, and onDestroy saves an action-"2"
 * notice to shared preferences unless exitApp ran first.
 */
package com.obratix.android.dc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.net.ThreadPoolManager;
import com.android.data.sdk.utils.ResourceUtils;
import com.android.data.sdk.utils.SharedPrefUtils;
import com.obratix.android.dc.DataCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * DcConfig returns this class from getActivity1Class, and the SDK launches it with the sdkType and
 * antiModle extras read below.
 */
public class BSGameAntiIndulegnceActivity extends Activity {
    Context context;
    Bundle intent_bundle;
    /**
     * sdkType values: 1 picks theme two and the blue highlight, 3 picks theme one and the pink
     * highlight, and initLogic finishes the activity on any other value.
     */
    private final int logic_one = 1;
    private final int logic_three = 3;
    /**
     * Pending models in display order; setLogic shows the head and removes it.
     */
    private List<AntiModel> listModles = Collections.synchronizedList(new ArrayList());
    private View themeOne;
    private View themeTwo;
    private TextView themeOne_title;
    private TextView themeTwo_title;
    private Button themeOne_submit;
    private Button themeTwo_submit;
    private TextView themeOne_text_first;
    private TextView themeOne_text_second;
    private TextView themeTwo_text_first;
    private TextView themeTwo_text_second;
    /**
     * The model shown last; the submit handlers test its action, and it keeps its value after the
     * queue runs dry.
     */
    AntiModel remodle;


    /**
     * Stays true unless exitApp runs, and tells onDestroy whether to save the notice for a later
     * launch.
     */
    private boolean isExit = true;

    // Wraps every odd '#'-separated segment in a colored font tag.
    private String fillInColor(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        String color_one = "<font color='#23aee5'>";
        String color_three = "<font color='#CE7590'>";
        StringBuffer mBuffer = new StringBuffer();
        String _color;
        // The highlight color follows sdkType, so a notice shown from an sdkType-3 launch gets the
        // pink tag.
        if (intent_bundle.getInt("sdkType") == logic_one) {
            _color = color_one;
        } else {
            _color = color_three;
        }
        if (target.contains("#")) {
            // For example "Play #2# hours" splits into "Play ", "2", " hours", and only index 1 is
            // wrapped, giving "Play <font color='#23aee5'>2</font> hours". Trailing empty pieces
            // are dropped by split, so "a#b" still colors "b".
            String[] mStrings = target.split("#");
            for (int i = 0; i < mStrings.length; i++) {

                if (i % 2 != 0) {
                    mBuffer.append(_color);
                    mBuffer.append(mStrings[i]);
                    mBuffer.append("</font>");
                } else {
                    mBuffer.append(mStrings[i]);
                }
            }
        } else {
            mBuffer.append(target);
        }

        return mBuffer.toString();
    }

    /**
     * View and string ids are looked up by name at runtime, so this must run after setContentView,
     * and a renamed resource id breaks it.
     */
    private void init_views() {
        themeOne = findViewById(ResourceUtils.getId(this, "obratix_dc_themeone"));
        themeTwo = findViewById(ResourceUtils.getId(this, "obratix_dc_themetwo"));
        themeOne_title = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themeone_title_content"));
        themeTwo_title = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themetwo_title_content"));
        themeOne_submit = (Button) findViewById(ResourceUtils.getId(this, "bagamesdk_dc_themeone_anti_submit"));
        themeTwo_submit = (Button) findViewById(ResourceUtils.getId(this, "bagamesdk_dc_themetwo_anti_submit"));
        themeOne_text_first = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themeone_anti_firsttext"));
        themeOne_text_second = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themeone_anti_secondtext"));
        themeTwo_text_first = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themetwo_anti_firsttext"));
        themeTwo_text_second = (TextView) findViewById(ResourceUtils.getId(this, "obratix_dc_themetwo_anti_secondtext"));
        themeOne_title.setText(getResources().getString(ResourceUtils.getStringId(this, "obratix_dc_anti_title")));
        themeTwo_title.setText(getResources().getString(ResourceUtils.getStringId(this, "obratix_dc_anti_title")));
        themeOne_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An action-"2" notice cannot be dismissed to reveal another one; confirming it
                // always goes through exitApp.
                if (remodle != null && TextUtils.equals(remodle.action, "2")) {
                    exitApp();
                    return;
                }
                // After finish() the code falls through to setLogic, which finds the queue empty
                // and shows nothing.
                if (listModles == null || listModles.size() == 0) {
                    finish();
                }
                // Theme one's button passes 3, so the next queued notice appears in theme one
                // again.
                setLogic(3);
            }
        });
        themeTwo_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (remodle != null && TextUtils.equals(remodle.action, "2")) {
                    exitApp();
                    return;
                }
                if (listModles == null || listModles.size() == 0) {
                    finish();
                }
                // Passing 1 keeps the following notices in theme two.
                setLogic(1);
            }
        });
    }

    /**
     * If the panel is already visible, it first slides out to the left, then its text is replaced
     * while it is hidden, and then it slides back in, so the new text never shows mid-exit. If the
     * panel is GONE, the text is set and it enters at once. Any failure while rendering the HTML
     * closes the activity.
     */
    private void showThemeOne(final AntiModel model) {
        if (themeOne.getVisibility() != View.GONE) {
            AnimationSet mAnimationSet = moveToViewLeft();
            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    themeOne.setVisibility(View.GONE);
                    try {
                        themeOne_text_first.setText(Html.fromHtml(fillInColor(model.view)));
                    } catch (Throwable e) {
                        finish();
                    }
                    if (themeOne.getVisibility() == View.GONE) {
                        themeOne.setAnimation(moveToViewLocation());
                        themeOne.setVisibility(View.VISIBLE);
                    }
                }
            });
            themeOne.startAnimation(mAnimationSet);
        } else {
            try {
                themeOne_text_first.setText(Html.fromHtml(fillInColor(model.view)));
            } catch (Throwable e) {
                finish();
            }
            themeOne.setAnimation(moveToViewLocation());
            themeOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event coordinates are relative to the window, so a tap counts as outside only beyond the
     * decor bounds plus the touch slop. For example, with a slop of 16 and a width of 720, x must
     * be below -16 or above 736.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // Clears the stored anti-indulgence state, then hands over to the callback or kills the process.
    private void exitApp() {
        // Cleared first so that onDestroy, which runs after the finish() calls below, does not
        // write back the keys removed here.
        isExit = false;
        try {
            SharedPrefUtils.remove(BSGameAntiIndulegnceActivity.this, "u3dTag");
            SharedPrefUtils.remove(BSGameAntiIndulegnceActivity.this, "dc_action");
            SharedPrefUtils.remove(BSGameAntiIndulegnceActivity.this, "dc_view");
            SharedPrefUtils.remove(BSGameAntiIndulegnceActivity.this, "dc_type");
        } catch (Throwable e) {
        }

        // With no registered callback, the whole process is ended after the activity finishes.
        if (DataCollector.getInstance() == null || DataCollector.getInstance().dataCallback == null) {
            finish();
            System.exit(0);
        } else {
            try {
                // Records the exit in preferences before the host's onFinish callback runs.
                SharedPrefUtils.put(BSGameAntiIndulegnceActivity.this,
                        "onExit", "1");
            } catch (Throwable e) {
            }
            DataCollector.getInstance().dataCallback.onFinish();
            finish();
        }
    }

    /**
     * Same swap sequence as showThemeOne, applied to the theme-two panel.
     */
    private void showThemeTwo(final AntiModel model) {
        if (themeTwo.getVisibility() != View.GONE) {
            AnimationSet mAnimationSet = moveToViewLeft();
            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    themeTwo.setVisibility(View.GONE);
                    try {
                        themeTwo_text_first.setText(Html.fromHtml(fillInColor(model.view)));
                    } catch (Throwable e) {
                        finish();
                    }
                    if (themeTwo.getVisibility() == View.GONE) {
                        themeTwo.setAnimation(moveToViewLocation());
                        themeTwo.setVisibility(View.VISIBLE);
                    }
                }
            });
            themeTwo.startAnimation(mAnimationSet);
        } else {
            try {
                themeTwo_text_first.setText(Html.fromHtml(fillInColor(model.view)));
            } catch (Throwable e) {
                finish();
            }
            themeTwo.setAnimation(moveToViewLocation());
            themeTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When loadModels already showed an action-"2" model, the call here finds an empty queue and
     * changes nothing.
     */
    private void initLogic() {
        if (intent_bundle.getInt("sdkType") == logic_one) {
            setLogic(1);
        } else if (intent_bundle.getInt("sdkType") == logic_three) {
            setLogic(3);
        } else {
            finish();
        }
    }

    private void loadModels() {
        try {
            // A missing extra leaves the queue as it is. A null bundle throws, and that throw ends
            // in finish().
            AntiModel loadModel = (AntiModel) intent_bundle.getSerializable("antiModle");
            if (loadModel == null) {
                return;
            }
            for (AntiModel model : loadModel.mAntiModelList) {
                if (TextUtils.equals(model.action, "2")) {
                    // The first action-"2" model replaces everything queued, including models left
                    // from earlier intents, and is shown at once.
                    listModles.clear();
                    listModles.add(model);
                    setLogic(intent_bundle.getInt("sdkType"));
                    return;
                }
            }
            // With no action-"2" model present, all the models are appended after any still
            // pending.
            listModles.addAll(loadModel.mAntiModelList);

        } catch (Throwable e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, and turning it off keeps outside taps
        // from closing the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        setContentView(ResourceUtils.getLayoutId(this,
                "obratix_activity_dc_antindulgence"));
        context = this;
        intent_bundle = getIntent().getExtras();
        init_views();
        // loadModels must run before initLogic, because setLogic only shows what is already in the
        // queue.
        try {
            loadModels();
            initLogic();
        } catch (Throwable e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on a pool thread after the activity is torn down. It re-reads the model from the
        // intent extras, not from the queue, so an action-"2" notice is saved even if it was
        // already shown.
        if (isExit) {
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        AntiModel loadModel = (AntiModel) intent_bundle.getSerializable("antiModle");
                        if (loadModel == null) {
                            return;
                        }
                        for (AntiModel model : loadModel.mAntiModelList) {
                            if (TextUtils.equals(model.action, "2")) {
                                // These are the same keys exitApp removes, so they survive only
                                // when the activity closes without exitApp.
                                SharedPrefUtils.put(BSGameAntiIndulegnceActivity.this,
                                        "u3dTag", "isUserKill");
                                SharedPrefUtils.put(BSGameAntiIndulegnceActivity.this,
                                        "dc_type", intent_bundle.getInt("sdkType"));
                                SharedPrefUtils.put(BSGameAntiIndulegnceActivity.this,
                                        "dc_action", model.action);
                                SharedPrefUtils.put(BSGameAntiIndulegnceActivity.this,
                                        "dc_view", model.view);
                            }
                        }
                    } catch (Throwable e) {
                        finish();
                    }

                }
            });
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras replace the old ones and their models join the queue. Only an action-"2"
        // model is shown immediately; the others wait for the next submit.
        intent_bundle = intent.getExtras();
        loadModels();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside taps are consumed on ACTION_DOWN so that they do nothing.
        if ((MotionEvent.ACTION_DOWN == event.getAction()) && (this.isTouchOutside(this, event))) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides the view left by its own width while fading from half to zero opacity over 200 ms.
     * Passing true to AnimationSet gives both parts one shared interpolator.
     */
    public static AnimationSet moveToViewLeft() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation leaveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        leaveAnim.setDuration(200);
        AlphaAnimation closeAnim = new AlphaAnimation(0.5f, 0.0f);
        closeAnim.setDuration(200);
        set.addAnimation(leaveAnim);
        set.addAnimation(closeAnim);
        return set;
    }

    /**
     * The entering counterpart: the view starts one width to the right and slides into place while
     * fading in over 200 ms.
     */
    public static AnimationSet moveToViewLocation() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation leaveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        leaveAnim.setDuration(200);
        AlphaAnimation closeAnim = new AlphaAnimation(0.0f, 1.0f);
        closeAnim.setDuration(200);

        set.addAnimation(leaveAnim);
        set.addAnimation(closeAnim);
        return set;
    }

    // Shows the next queued model: theme two for logic 1, theme one otherwise.
    private void setLogic(int logic) {
        try {
            switch (logic) {
                case logic_one:
                    // Only the head is taken. The loop breaks right after remove, so the iterator
                    // is never advanced past the change. On an empty queue nothing is shown and
                    // remodle keeps its old value.
                    for (AntiModel model : listModles) {
                        remodle = model;
                        showThemeTwo(model);
                        listModles.remove(model);
                        break;
                    }
                    break;
                default:
                    for (AntiModel model : listModles) {
                        remodle = model;
                        showThemeOne(model);
                        listModles.remove(model);
                        break;
                    }
                    break;
            }
        } catch (Throwable e) {
            finish();
        }
    }
}
