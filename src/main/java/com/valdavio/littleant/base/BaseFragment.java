/*
 * Base for the app's screens. onCreateView asks the subclass for its content and, unless
 * hasActionBar is false, stacks it under an action bar whose back logo, title, right text and
 * right icon are looked up once and then changed through the setters. onActivityCreated then calls
 * onActivityPrepared, the hook subclasses use to load data. Screens go into the activity's content
 * view with a back-stack entry named by the fragment's uuid, which finish pops by name. It also
 * wraps the activity's dialogs and the broadcast socket's listeners.
 */
package com.valdavio.littleant.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.R;
import com.valdavio.littleant.ws.client.BroadCastConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.UUID;

/**
 * A screen of the app: an optional action bar above the content, started into the activity's
 * content view on the back stack.
 */
public abstract class BaseFragment extends Fragment {

    public interface OnBroadcastRecieverListener {
        void onReceive(JsonProtocol data);
    }

    /**
     * A random name for this fragment's back-stack entry, kept across recreation through the saved
     * state.
     */
    private String uuid = UUID.randomUUID().toString();
    /**
     * Main-looper handler for postDelayed, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String startType;
    private View logoContainer;
    private ImageView logo;
    private TextView title;
    private TextView rightText;
    private ImageView rightLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated, the fragment keeps the name of its back-stack entry, so finish() still pops it.
        if (savedInstanceState != null) uuid = savedInstanceState.getString("uuid");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uuid", uuid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = onCreateContentView(inflater, container);
        // Without an action bar the bar fields stay null, and the setters below then do nothing.
        if (!hasActionBar()) return content;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup bar = onCreateActionBar(inflater, root);
        // A custom bar layout may lack any of these views; the setters check for null before use.
        logoContainer = bar.findViewById(R.id.logo_container);
        logo = (ImageView) bar.findViewById(R.id.logo);
        title = (TextView) bar.findViewById(R.id.title);
        rightText = (TextView) bar.findViewById(R.id.right_text);
        rightLogo = (ImageView) bar.findViewById(R.id.right_logo);
        if (logoContainer != null) {
            logoContainer.setVisibility(hasBackLogo() ? View.VISIBLE : View.GONE);
            logoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back logo acts like the back key: a screen that handles back keeps
                    // itself, otherwise it is popped.
                    if (!back()) finish();
                }
            });
        }
        setTitle(getTitle(getActivity()));
        root.addView(bar);
        // Zero height with weight 1 lets the content fill what the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityPrepared(savedInstanceState);
    }

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    protected void onActivityPrepared(Bundle savedInstanceState) {
    }

    protected ViewGroup onCreateActionBar(LayoutInflater inflater, ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.base_action_bar, container, false);
    }

    protected boolean hasActionBar() {
        return true;
    }

    protected boolean hasBackLogo() {
        return true;
    }

    protected boolean hasRightLogo() {
        return false;
    }

    protected boolean hasCreateNotes() {
        return false;
    }

    public String getTitle(Context context) {
        return null;
    }

    public void setTitle(String text) {
        if (title != null) title.setText(text);
    }

    public void setLogo(int resId) {
        // A resource id of 0 leaves the logo as it is.
        if (logo == null || resId == 0) return;
        logo.setImageResource(resId);
        logo.setVisibility(View.VISIBLE);
    }

    public View getLogoContainer() {
        return logoContainer;
    }

    public void setRightText(String text) {
        if (rightText == null) return;
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setRightLogo(int resId) {
        if (rightLogo == null) return;
        rightLogo.setImageResource(resId);
        rightLogo.setVisibility(View.VISIBLE);
    }

    public ImageView getRightLogo() {
        return rightLogo;
    }

    public String getUUID() {
        return uuid;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public void startFragment(BaseFragment fragment) {
        // Replaces the current screen; the entry's name is the new fragment's uuid, so that
        // fragment's finish pops back to here. Committing with state loss allowed means a call
        // after the state is saved is not rejected, but it may be lost on recreation.
        fragment.setStartType("WINDOW");
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID())
                .replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    public void coverFragment(BaseFragment fragment) {
        // Adds on top without removing the current screen, so the one below keeps its view.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID())
                .add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * Returns true when the fragment handled the back key itself.
     */
    public boolean back() {
        return false;
    }

    /**
     * Pops this fragment's back-stack entry, or finishes the activity when no other entry is left.
     */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Popping by name inclusive removes this entry and any pushed after it; with entries A, B,
        // C and this fragment being B, both B and C go. With one entry or none the activity
        // finishes, as AbstractActivity's back key does.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(uuid, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            activity.finish();
        }
    }

    public void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }

    public void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showLoadingDialog(true);
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    public void showMessageDialog(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showMessageDialog(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void addOnBroadcastRecieverListener(OnBroadcastRecieverListener listener) {
        BroadCastConnection.getInstance(getActivity()).addOnBroadCastReceiver(listener);
    }

    public void removeOnBroadcastRecieverListener(OnBroadcastRecieverListener listener) {
        BroadCastConnection.getInstance(getActivity()).removeBroadCaseReceiver(listener);
    }

    public void sendBroadcast(JsonProtocol protocol) {
        BroadCastConnection.getInstance(getActivity()).sendBroadCast(protocol);
    }

    /**
     * Nothing removes posted work from this handler, so it still runs after the fragment is
     * detached.
     */
    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
