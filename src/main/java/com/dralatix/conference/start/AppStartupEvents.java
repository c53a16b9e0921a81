package com.dralatix.conference.start;

/**
 * The events of the startup sequence; AppStartupFlowActivity wires each one to the step it leads to.
 */
public enum AppStartupEvents {
    PurgeIncompleteQuickEvents,
    RootedDeviceCheck,
    ForceUpgradeCheck,
    ArchivedCheck,
    ContainerCheckOnline,
    ContainerLanguageSelection,
    ContainerDisclaimerUpdate,
    ContainerDisclaimer,
    ContainerLoginStartup,
    QuickEventContainerStartup,
    QuickEventSplash,
    QuickEventDisclaimer,
    QuickEventLogin,
    QuickEventSetupDatabasesEvent,
    QuickEventBeaconPermission,
    QuickEventBeaconStart,
    QuickEventWelcomeVideo,
    QuickEventMainScreen
}
