/*
 * Base activity that tracks lifecycle flags (pause, isStop, dead), which isDead combines to guard
 * fragment transactions and dialogs. Fragment navigation goes through the BaseFragment currently
 * in android.R.id.content when there is one, otherwise straight to the FragmentManager. It wraps a
 * shared BroadCastConnection for sending and listening, and passes permission results on to
 * registered listeners. It also provides a reused loading dialog, stepped window-alpha animation,
 * portrait and full-screen helpers, and a restart if onCreate fails.
 */
package com.valdavio.littleant.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.R;
import com.valdavio.littleant.utils.DialogUtil;
import com.valdavio.littleant.utils.FontScaleUtils;
import com.valdavio.littleant.ws.client.BroadCastConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AbstractActivity {
    /**
     * True from onPause until the next onResume.
     */
    public boolean pause = false;
    /**
     * True from onStop until the next onResume.
     */
    private boolean isStop;
    /**
     * Set in onDestroy; isDead uses it only when the platform lookups fail.
     */
    private boolean dead = false;
    /**
     * One dialog reused by both showLoadingDialog overloads; a new one is built only when none is
     * showing.
     */
    private AlertDialog loadingDialog;
    /**
     * Created with the field, so setWindowAlpha works at any point; mHandler exists only after
     * onCreate, which post and postDelayed need.
     */
    private Handler handler = new Handler();
    private Handler mHandler;

    /**
     * If a BaseFragment already fills the content area, it handles the navigation. Otherwise this
     * fragment replaces the content and joins the back stack under its UUID.
     * commitAllowingStateLoss avoids an exception after state is saved, but the transaction may
     * then be lost on restore.
     */
    public void startFragment(BaseFragment fragment) {
        if (fragment == null || isFinishing() || isDead()) return;
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(android.R.id.content);
        if (current != null && current instanceof BaseFragment) {
            ((BaseFragment) current).startFragment(fragment);
        } else {
            // "WINDOW" is set only on this direct path; the delegated path leaves the start type
            // to the current fragment.
            fragment.setStartType("WINDOW");
            fm.beginTransaction().addToBackStack(fragment.getUUID()).replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Like startFragment, except it uses add instead of replace, so the current fragment stays
     * underneath the new one.
     */
    public void coverFragment(BaseFragment fragment) {
        if (fragment == null || isFinishing() || isDead()) return;
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(android.R.id.content);
        if (current != null && current instanceof BaseFragment) {
            ((BaseFragment) current).coverFragment(fragment);
        } else {
            fm.beginTransaction().addToBackStack(fragment.getUUID()).add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
        setStop(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        setStop(true);
    }

    public boolean isPaused() {
        return pause;
    }

    public void addOnBroadcastRecieverListener(BaseFragment.OnBroadcastRecieverListener recieverListener) {
        BroadCastConnection.getInstance(getApplicationContext()).addOnBroadCastReceiver(recieverListener);
    }

    public void removeOnBroadcastRecieverListener(BaseFragment.OnBroadcastRecieverListener recieverListener) {
        BroadCastConnection.getInstance(getApplicationContext()).removeBroadCaseReceiver(recieverListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If anything here throws, the app is restarted instead of shown half-built.
        try {
            super.onCreate(savedInstanceState);
            mHandler = new Handler();
            FontScaleUtils.getInstance(this).displayFontScale();
        } catch (Exception e) {
            reboot(BaseActivity.this);
        }
    }

    /**
     * 是汉王包
     */
    public static boolean isHanWangType(Context ctx){
        boolean isHanWang = false;
        if(ctx == null){
            return  isHanWang;
        }
        try{
            PackageManager pm = ctx.getPackageManager();
            if(pm != null){
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if(ai != null && ai.metaData != null && "hanwang".equals(ai.metaData.getString("isHanWang"))){
                    isHanWang = true;
                }
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return  isHanWang;
    }

    public void sendBroadcast(JsonProtocol protocol) {
        BroadCastConnection.getInstance(getApplicationContext()).sendBroadCast(protocol);
    }

    protected int getStatusBarColor() {
        return Color.parseColor("#d95946");
    }

    public void post(Runnable run) {
        // Needs onCreate to have run, because mHandler is null before then.
        mHandler.post(run);
    }

    protected void postDelayed(Runnable run, long delay) {
        mHandler.postDelayed(run, delay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Font scale is reapplied because a configuration change can reset it.
        FontScaleUtils.getInstance(this).displayFontScale();
    }

    private static void reboot(Context context) {
        App.getInstance(context).runApp(context.getPackageName(), true);
        // runApp is called before the process is killed, so the relaunch request is made while
        // this process is still alive.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dead = true;
    }

    public boolean isDead() {
        // On API 17 and up, isDestroyed answers directly. Below that, the activity's "mDestroyed"
        // field is read by reflection. If the field is missing or access fails, it falls back to
        // dead or isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return isDestroyed();
        else {
            Field field = getDeclaredField(this, "mDestroyed");
            if (field != null) {
                try {
                    field.setAccessible(true);
                    boolean destroyed = field.getBoolean(this);
                    field.setAccessible(false);
                    return destroyed;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return dead || isFinishing();
    }

    /**
     * Class.getDeclaredField sees only fields declared on that exact class, so this walks up the
     * superclasses, stopping before Object. It returns the first match, or null if none matches.
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Field field;
        Class<?> clazz = object.getClass();
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Only the OK button is wired. After dismissing, the listener gets a null View, so it must not
     * use its argument; listener must be non-null.
     */
    public void showMessageDialog(String message, final View.OnClickListener listener) {
        DialogUtil util = new DialogUtil(this);
        util.builderOkCancel(true);
        util.setMessage(message);
        util.setOnDiaLogClickListener(new DialogUtil.OnDiaLogClickListener() {
            @Override
            public void onOkClick(AlertDialog dialog) {
                dialog.dismiss();
                listener.onClick(null);
            }
        });
        util.show();
    }

    /**
     * Animates alpha toward bgAlpha by 0.05 per posted step. Each run re-posts itself until alpha
     * reaches or passes the target, then sets it exactly to the target, which corrects float
     * drift. For example, going from 1.0 to 0.5 takes about ten steps down and then a snap to 0.5.
     */
    public void setWindowAlpha(final float bgAlpha) {
        WindowManager.LayoutParams ll = getWindow().getAttributes();
        if (ll.alpha > bgAlpha) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (lp.alpha <= bgAlpha) {
                        lp.alpha = bgAlpha; // 0.0-1.0
                        getWindow().setAttributes(lp);
                    } else {
                        lp.alpha -= 0.05f;
                        getWindow().setAttributes(lp);
                        handler.post(this);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (lp.alpha >= bgAlpha) {
                        lp.alpha = bgAlpha; // 0.0-1.0
                        getWindow().setAttributes(lp);
                    } else {
                        lp.alpha += 0.05f;
                        getWindow().setAttributes(lp);
                        handler.post(this);
                    }
                }
            });
        }
    }

    public interface onRequestPermissionListener {
        void onRequestResult(int requestCode, @NonNull String[] permissions, int[] grantResults);
    }

    /**
     * Iterated directly by onRequestResult, so a listener must not add or remove listeners from
     * inside its callback.
     */
    private List<onRequestPermissionListener> listeners = new ArrayList<>();

    public void addRequestPermissionsListener(onRequestPermissionListener listener) {
        listeners.add(listener);
    }

    public void removeRequestPermissionsListener(onRequestPermissionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestResult(requestCode, permissions, grantResults);
    }

    private void onRequestResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        for (onRequestPermissionListener listener : listeners) {
            listener.onRequestResult(requestCode, permissions, grantResults);
        }
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * Does nothing if destroyed or if a loading dialog is already showing; cancelable is not
     * updated on a dialog that is already showing. The dialog is shown first, then its content is
     * replaced with the loading layout. Touches outside never cancel it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showLoadingDialog(boolean cancelable) {
        if(isDead())
            return;
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this,
                        R.style.loading_dialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            loadingDialog = builder.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            if (!cancelable) {
                loadingDialog.setCancelable(false);
            }
            View loadingView;
            // The smooth layout is used from API 14, the plain one below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                loadingView = LayoutInflater.from(this).inflate(
                        R.layout.photo_loading_layout_smooth, null);
            } else {
                loadingView = LayoutInflater.from(this).inflate(
                        R.layout.loading_layout, null);
            }
            loadingView.setVisibility(View.VISIBLE);

            loadingDialog.setInverseBackgroundForced(false);
            loadingDialog.setContentView(loadingView);
        }
    }

    /**
     * Same as the single-argument overload, but it also writes msg into tv_msg, which both loading
     * layouts must contain.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showLoadingDialog(boolean cancelable, String msg) {
        if(isDead())
            return;
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this,
                        R.style.loading_dialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            loadingDialog = builder.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            if (!cancelable) {
                loadingDialog.setCancelable(false);
            }
            View loadingView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                loadingView = LayoutInflater.from(this).inflate(
                        R.layout.photo_loading_layout_smooth, null);
            } else {
                loadingView = LayoutInflater.from(this).inflate(
                        R.layout.loading_layout, null);
            }
            TextView tv_msg = (TextView) loadingView.findViewById(R.id.tv_msg);
            tv_msg.setText(msg);
            loadingView.setVisibility(View.VISIBLE);

            loadingDialog.setInverseBackgroundForced(false);
            loadingDialog.setContentView(loadingView);
        }
    }

    /**
     * Skipped after destruction; safe to call when nothing is showing.
     */
    public void dismissLoadingDialog() {
        if(isDead())
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void forceVerticalScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void cancelForceVerticalScreen() {

    }

    /**
     * Runs only on API 19 to 22. It makes the status bar translucent and adds a main_color view of
     * status-bar height to the decor view. It then makes the first child of the content view fit
     * system windows, so content sits below the bar. Call it after setContentView, because it
     * reads getChildAt(0).
     */
    public void applyFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceID = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceID);
            View fakeStatusBarView = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            fakeStatusBarView.setLayoutParams(lp);
            fakeStatusBarView.setBackgroundColor(getResources().getColor(R.color.main_color));
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(fakeStatusBarView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this
                    .findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Opens url only through the package set on the intent; if that package is not installed,
     * startActivity throws ActivityNotFoundException. The new-task flag starts it in its own task.
     */
    protected void enterWXPublic(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.tencent.mm");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
