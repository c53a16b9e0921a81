/*
 * Shows a login-required prompt for one component and hands the login request to the host
 * activity. initData finds the component from the component_id argument, and bindContents puts its
 * title into the instruction text. The button passes the component and the original arguments to
 * the activity's LoginPromptFragmentListener.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {

    private QMComponent mComponentToLogin;
    private TextView mInstructionTV;
    private Button mLoginButton;
    /**
     * The host activity, cast in onAttach; button clicks are forwarded to it.
     */
    private LoginPromptFragmentListener mLoginPromptFragListener;

    /**
     * Creates the fragment for calls that pass in a QMComponent
     */
    public static LoginForComponentWarningFragment newInstance(QMComponent qmLoginComponent) {

        LoginForComponentWarningFragment fragment = new LoginForComponentWarningFragment();

        Bundle args = new Bundle();
        // Only the component id and its event's app id are stored, so initData looks the component
        // up again from the event.
        args.putString("component_id", qmLoginComponent.getComponentId());
        args.putString("snapEventAppId", qmLoginComponent.getQMQuickEvent().getAppId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the given bundle as the arguments; with null, none are set.
     */
    public static LoginForComponentWarningFragment newInstance(Bundle arguments) {

        LoginForComponentWarningFragment fragment = new LoginForComponentWarningFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Implemented by the host activity, which performs the login for the given component.
     */
    public interface LoginPromptFragmentListener {

        public void requestLoginForComponent(QMComponent qmComponent, Bundle args);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {

            // A host that does not implement the listener fails the cast, and that failure is
            // rethrown as IllegalArgumentException naming the host.
            mLoginPromptFragListener = (LoginPromptFragmentListener) context;

        } catch (Exception e) {

            String activityString = ActivityUtility.getObjectTag(context);
            throw new IllegalArgumentException(activityString + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);

        // Without component_id, mComponentToLogin stays null: the instruction is empty and the
        // click passes null to the listener.
        if (getArguments().containsKey("component_id")) {
            String componentId = getArguments().getString("component_id");
            mComponentToLogin = qmQuickEvent.getQMComponentsById().get(componentId);
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

        super.initUI(savedInstanceState);

        // setupFragment must run first, since styleViews and bindContents use the views it finds.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View fragmentView) {

        super.setupFragment(fragmentView);

        mInstructionTV = (TextView) fragmentView.findViewById(R.id.loginPromptInstructionTV);
        mLoginButton = (Button) fragmentView.findViewById(R.id.loginPromptButton);
    }

    @Override
    protected void bindContents() {

        super.bindContents();

        mLoginButton.setOnClickListener(getLoginRequestOnClickListener());
        mLoginButton.setText(localer.getString(L.BUTTON_LOGIN));

        // if we have a component to login to, set instruction based on that component, using its title
        String instruction = "";
        // The component's title is formatted into the localized login-required message.
        if (mComponentToLogin != null) {

            // logon-required instruction will be based on QMComponent title
            instruction = localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE,
                    mComponentToLogin.getTitle());
        }
        TextUtility.setText(mInstructionTV, instruction);
    }

    private View.OnClickListener getLoginRequestOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hands on the fragment's own arguments, so keys such as snapEventAppId reach the
                // listener unchanged.
                mLoginPromptFragListener.requestLoginForComponent(mComponentToLogin, getArguments());
            }
        };
    }

    @Override
    protected void styleViews() {

        TextUtility.setTextStylePrimary(mInstructionTV, styleSheet);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.login_component_warning;
    }
}
