package com.dralatix.s2mc;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;

/**
 * Manages messages from the push notification server
 *
 */
public class QMS2MC{

    /**
     * Command value for a wipe.
     */
    public static final String WIPE_COMMAND = "WIPE";


    /**
     * Bundle key of the command.
     */
    public static final String COMMAND = "command";

    /**
     * Bundle key of the message id.
     */
    public static final String MESSAGE_ID = "message_id";

    /**
     * Bundle key of the acknowledgement flag.
     */
    public static final String ACK = "ack";

    /**
     * Bundle key of the app id.
     */
    public static final String APP_ID = "appId";

    /**
     * The acknowledgement flag passed with the message.
     */
    private boolean mAck;

    /**
     * The command which is given from the Push package.
     */
    private String mCommand;

    /**
     * The unique identifier of this message.
     */
    private String mMessageId;

    /**
     * The context passed in with the message.
     */
    private Context mContext;

    /**
     * Constructor
     *
     * @param extras the {@link android.os.Bundle} of key value pairs which could be any from the ones listed above.
     * @param context the {@link android.content.Context} to process the passed in extras
     */
    public QMS2MC(Bundle extras, Context context) {
        init(extras, context);
    }

    /**
     * Initialization.
     *
     * @param extras the {@link android.os.Bundle} of key value pairs which could be any from the ones listed above.
     * @param context the {@link android.content.Context} to process the passed in extras
     */
    protected void init(Bundle extras, Context context) {
        mContext = context;
        // Missing keys leave the command and message id null. Callers comparing with WIPE_COMMAND
        // should compare from the constant side.
        mCommand = extras.getString(COMMAND);
        mMessageId = extras.getString(MESSAGE_ID);
        // getBoolean yields false when the "ack" key is absent.
        mAck = extras.getBoolean(ACK);

        String appId = extras.getString(APP_ID);

        // The appId only scopes this log line and is not kept. A missing key gives null, which is
        // still passed to QMContext.
        QL.with(new QMContext(appId), this).key("[Push]").i("Push for appId " + appId + ", mCommand is " + mCommand + " mMessageId is " + mMessageId);
    }

    /**
     * Resets the upgrade type and performs the upgrade; throws if the upgrade requires a forced exit.
     *
     */
    public void wipe(AppUpgradeImpl appUpgrade) {
        AppUpgradeStatus appUpgradeStatus = appUpgrade.getAppUpgradeStatus();
        // The upgrade type is cleared before performUpgrade, so the wipe runs regardless of any
        // earlier upgrade decision.
        appUpgradeStatus.setUpgradeType(AppUpgradeType.unset);
        boolean requiresForcedClosePriorToUpgrade = appUpgrade.performUpgrade(appUpgradeStatus);
        // A forced close is signalled by throwing, so the process ends instead of continuing with
        // stale data.
        if (requiresForcedClosePriorToUpgrade) {
            throw new RuntimeException("S2MC Wipe command forced exit");
        }
    }

    /**
     * Gets the command
     *
     * @return the command
     */
    public String getCommand(){
        return mCommand;
    }
}
