/*
 * Builds the ordered widget sections for a single sign-on screen: the event logo, an optional back
 * button, a hidden empty block, an optional internal sign-in button, the external sign-in button,
 * another hidden empty block, optional instruction text, and a "do not sell" link. The link starts
 * hidden and is shown only if an asynchronous URL lookup returns a non-empty value. The
 * constructor reads the event's context, localer and style sheet once. getWidgetSections stores
 * the Context that getCCPASection and the click actions read, so it must run before them. Every
 * click casts the fragment's activity to SingleSignOnFragmentActivity and forwards to its login or
 * cancel methods.
 */
package com.dralatix.conference.sso.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SingleSignOnFragmentViewHelper extends QMDetailViewFragmentHelper<
        SingleSignOnFragment> {

    /**
     * Null until getWidgetSections runs. getCCPASection reads its resources, and each
     * QMWidgetAction is built with it.
     */
    private Context mContext;

    private QMSingleSignOnComponent mSSOComponent;

    private QMQuickEvent mQuickEvent;

    private QMContext mQMContext;

    private Localer mLocaler;

    private QMStyleSheet mStyleSheet;

    /**
     * Takes the QMContext, Localer and StyleSheet from quickEvent here, so later methods use these
     * cached references. The QPic context is still fetched from quickEvent on each use.
     */
    public SingleSignOnFragmentViewHelper(QMQuickEvent quickEvent, QMSingleSignOnComponent ssoComponent){
        this.mQuickEvent = quickEvent;
        this.mSSOComponent = ssoComponent;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mStyleSheet = quickEvent.getStyleSheet();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
                                                                 QMStyleSheet styleSheet, QMObject data,
                                                                 FragmentManager fragmentManager) {
        mContext = context;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

        // Section order here is display order: logo first, the link section last.
        sections.add(addEventLogoImage(context));

        // The condition reduces to isMultiEvent() or isFeatureLogin(). A multi-event fragment
        // always gets the back button. A single-event fragment gets it only when the login feature
        // is on.
        if(mFragment.isMultiEvent() || (!mFragment.isMultiEvent() && mQuickEvent.isFeatureLogin())){
            sections.add(getBackButton(context));
        }

        // Adds a section that holds an empty text block and is marked not visible.
        sections.add(addEmptyWidget(context));

        // In hybrid mode the internal sign-in button is placed above the external one. Otherwise
        // only the external button appears.
        if(mSSOComponent.isHybridModeEnabled()){
            sections.add(getInternalLoginButton(context));
        }

       sections.add(getExternalLoginButton(context));

        sections.add(addEmptyWidget(context));

        // Skipped when the component's instruction text is empty, so no blank text block is added.
        if(!TextUtility.isEmpty(mSSOComponent.getInstructionText())) {
            sections.add(getInstructionsSection(context));
        }

        // Always added, but its widget starts as GONE until the URL callback reveals it.
        sections.add(getCCPASection(context));

        return sections;
    }

    /**
     * Returns a new section on each call, so the two placements in getWidgetSections get separate
     * instances.
     */
    protected QMWidgetSectionInterface addEmptyWidget(Context context) {
        QMWidgetSection sectionEmptyWidget = new QMWidgetSection(context);

        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextSize(context.getResources().getInteger(
                R.integer.subtitle_text_size));
        widgetStyle.setTextAlignment(Gravity.CENTER_HORIZONTAL);

        QMTextBlockWidget emptyWidget = new QMTextBlockWidget(context,
                mQMContext,
                mStyleSheet, "", mQuickEvent.getQPicContext(), widgetStyle);

        sectionEmptyWidget.addWidget(emptyWidget);
        sectionEmptyWidget.setIsVisible(false);

        return sectionEmptyWidget;
    }

    protected QMWidgetSectionInterface addEventLogoImage(Context context){
        QMWidgetSection sectionLogoImage = new QMWidgetSection(context);

        // The trailing 0 is passed to the widget as is.
        QMLogonImageWidget logoImageWidget = new QMLogonImageWidget(context, mQMContext, mStyleSheet,
                mQuickEvent.getQPicContext(), 0);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // Looks up the placeholder drawable by resource name and pairs it with the file path of
        // the logo in the Artifacts local storage folder. Both go to the data mapper.
        Drawable placeHolderLogo = DrawableUtility.getDrawable(context, "image_main_logo",
                mQuickEvent.getQMContext());
        String logoPath = new QMFileManagerCore(context).getFilePath(mQMContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_logo.png");
        dataMapper.setImageView1(logoPath, placeHolderLogo, "", null);
        logoImageWidget.setDataMapper(dataMapper);

        sectionLogoImage.addWidget(logoImageWidget);

        return sectionLogoImage;
    }

    protected QMWidgetSectionInterface getInternalLoginButton(Context context){
        QMWidgetSection internalLoginSection = new QMWidgetSection(context);

        // Multiplies before dividing so integer math keeps precision. For example, 1080 * 80 / 100
        // = 864, whereas 80 / 100 first would truncate to 0 and give a zero width.
        int width = ActivityUtility.getWindowWidth(context) * context.getResources().getInteger(R.integer
                .percentage_width_of_screen) / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Despite its name, this style is applied to the button. It is narrow, centred and sized
        // to the percentage width above.
        final QMWidgetStyle sectionTitleStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(params);

        QMButtonWidget internalLoginButton = new QMButtonWidget(context, mQMContext, mStyleSheet);

        // The label is the localized sign-in string, unlike the external button, whose label comes
        // from the SSO component.
        QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_SIGN_IN));
        dataMapper.setWidgetStyle(sectionTitleStyle);
        internalLoginButton.setDataMapper(dataMapper);
        // The action is built for this specific widget, and a click calls launchInternalLogin on
        // the hosting activity.
        internalLoginButton.setItemClick(getInternalLoginButtonAction(internalLoginButton));

        internalLoginSection.addWidget(internalLoginButton);
        return internalLoginSection;
    }

    protected QMWidgetSectionInterface getExternalLoginButton(Context context){
        QMWidgetSection externalLoginSection = new QMWidgetSection(context);

        // Same width formula as the internal button, so both buttons are equally wide.
        int width = ActivityUtility.getWindowWidth(context) * context.getResources().getInteger(R.integer
                .percentage_width_of_screen) / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        final QMWidgetStyle widgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(params);

        QMButtonWidget externalLoginButton = new QMButtonWidget(context, mQMContext, mStyleSheet);

        // The label text is supplied by the SSO component rather than the localer.
        QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(
                mSSOComponent.getSSOButtonString());
        dataMapper.setWidgetStyle(widgetStyle);
        externalLoginButton.setDataMapper(dataMapper);
        // A click routes to launchExternalLogin on the hosting activity.
        externalLoginButton.setItemClick(getExternalLoginButtonAction(externalLoginButton));

        externalLoginSection.addWidget(externalLoginButton);
        return externalLoginSection;
    }

    protected QMWidgetSectionInterface getInstructionsSection(Context context){
        QMWidgetSection instructionsSection = new QMWidgetSection(context);
        // Unlike the buttons, no layout params or narrow flag are set, so the text block keeps the
        // widget's default width.
        final QMWidgetStyle sectionTitleStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor());

         instructionsSection.addWidget(new QMTextBlockWidget(context, mQMContext, mStyleSheet,
                 mSSOComponent.getInstructionText(), mQuickEvent.getQPicContext(), sectionTitleStyle));


        return instructionsSection;
    }

    protected QMWidgetSectionInterface getCCPASection(Context context){
        QMWidgetSection CCPASection = new QMWidgetSection(context);

        // Uses MATCH_PARENT width instead of the percentage width used for the buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The text size comes from mContext rather than the context argument. These are the same
        // object when called from getWidgetSections. The link colour is taken from the style
        // sheet.
        final QMWidgetStyle sectionTitleStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getURLLinksColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(params);

        QMTextBlockWidget CCPAButton = new QMTextBlockWidget(context, mQMContext, mStyleSheet,
                mLocaler.getString(L.LABEL_DO_NOT_SELL_MY_PERSONAL_INFO), mQuickEvent.getQPicContext(), sectionTitleStyle);

        CCPAButton.setItemClick(getCCPAButtonAction(CCPAButton));
        // Hidden by default, so the link never shows when no URL arrives.
        CCPAButton.setVisible(View.GONE);

        CCPASection.addWidget(CCPAButton);

        // The lookup is started after the widget is wired and added. The section is returned right
        // away, and any later reply toggles visibility on this same widget.
        mSSOComponent.getCCPAUrl(getCCPAUrlCallback(CCPAButton));

        return CCPASection;
    }

    /**
     * The returned callback ignores errorCode. For an empty or null-like URL, as judged by
     * TextUtility.isEmpty, it does nothing, so the widget stays GONE.
     */
    private QMCallback<String> getCCPAUrlCallback( final QMWidget widget){
        return (url, errorCode) -> {
            if(!TextUtility.isEmpty(url)){
                // The URL is stored on the component before the widget is shown, so the link
                // becomes tappable only after the URL is set.
                mSSOComponent.setCCPAUrl(url);
                widget.setVisible(View.VISIBLE);
            }
        };
    }

    private QMWidgetAction<QMWidget> getCCPAButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View sender, QMWidget itemWidget) {
                // Delegates to the fragment, which handles opening the site.
                mFragment.viewCCPAWebsite();
            }
        };
    }

    protected QMWidgetSectionInterface getBackButton(Context context){
        QMWidgetSection buttonSection = new QMWidgetSection(context);

        // A transparent theme uses the plain back icon. Other themes use the arrow icon with the
        // extra background and tints below.
        QMImageButtonWidget backButton = new QMImageButtonWidget(context, mQMContext, mStyleSheet,
                mStyleSheet.isThemeTransparent()?R.drawable.icon_login_back:R.drawable.icon_login_back_arrow);

        if(!mStyleSheet.isThemeTransparent()) {
            backButton.setBackgroundResource(R.drawable.icon_login_back_bg);

            // The arrow is tinted with the body text colour, and its background with the theme
            // background colour.
            backButton.setButtonTintColor(mStyleSheet.getBodyTextColor());
            backButton.setButtonBackgroundTintColor(mStyleSheet.getBackgroundColor());
        }


        backButton.setItemClick(getBackButtonAction(backButton));

        // Wraps its content and aligns to the start edge, unlike the centred widgets elsewhere.
        backButton.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        backButton.setGravity(Gravity.START);

        buttonSection.addWidget(backButton);

        return buttonSection;
    }

    /**
     * The click casts getActivity() to SingleSignOnFragmentActivity. Hosting the fragment in any
     * other activity would throw ClassCastException on click.
     */
    protected QMWidgetAction<QMWidget> getInternalLoginButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View sender, QMWidget itemWidget) throws Exception {
                ((SingleSignOnFragmentActivity)mFragment.getActivity()).launchInternalLogin();
            }
        };
    }

    /**
     * Same activity cast as the internal action, forwarding to launchExternalLogin.
     */
    protected QMWidgetAction<QMWidget> getExternalLoginButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View sender, QMWidget itemWidget) throws Exception {
                ((SingleSignOnFragmentActivity)mFragment.getActivity()).launchExternalLogin();
            }
        };
    }

    /**
     * Shown only under the condition in getWidgetSections, and forwards to cancelLogin on the
     * hosting activity.
     */
    protected QMWidgetAction<QMWidget> getBackButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View sender, QMWidget itemWidget) throws Exception {
                ((SingleSignOnFragmentActivity)mFragment.getActivity()).cancelLogin();
            }
        };
    }
}
