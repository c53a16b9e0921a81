/*
 * Builds and holds the single API entry point. initialize gets the shared CoreModule for a config
 * and context, wraps it in a ReactorAPI, and stores it in a static field that instance() later
 * returns. The constructor runs bootstrap, creates and registers the content managers, hands the
 * project manager to the core module, and then loads itself into that module. Each manager getter
 * builds its manager on first call and caches it.
 */
package com.drabevan.reactor.api;

import android.content.Context;

import com.drabevan.reactor.api.managers.CustomizationManager;
import com.drabevan.reactor.api.managers.DiscussionManager;
import com.drabevan.reactor.api.managers.PollManager;
import com.drabevan.reactor.api.managers.ProfileManager;
import com.drabevan.reactor.api.managers.ProjectManager;
import com.drabevan.reactor.api.managers.ProjectSettingsManager;
import com.drabevan.reactor.api.managers.SessionManager;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ReactorConfig;
import com.drabevan.reactor.core.module.ReactorModule;

public class ReactorAPI extends ReactorModule {

    /**
     * The single shared instance, written only by initialize. It stays null until then, which is
     * what instance() checks.
     */
    protected static ReactorAPI reactorAPI = null;

    /**
     * This field is protected, unlike the other managers, so subclasses can reach it.
     * getProjectManager creates it on first use.
     */
    protected ProjectManager projectManager = null;
    private DiscussionManager discussionManager = null;
    private PollManager pollManager = null;
    private SessionManager sessionManager = null;
    private ProfileManager profileManager = null;
    private CustomizationManager customizationManager = null;
    private ProjectSettingsManager projectSettingsManager = null;

    protected ReactorAPI(CoreModule coreModule) {
        super(coreModule);
        ApiBootstrap.bootstrap();
        // The order matters: managers must exist before the core module is given the project
        // manager and before this module is loaded into it.
        initManagers();
        coreModule.setProjectManager(getProjectManager());
        coreModule.loadModule(this);
    }

    public static void initialize(ReactorConfig config, Context context) {
        CoreModule coreModule = CoreModule.getSharedInstance(config, context);
        // Each call builds a new instance and overwrites the stored one. The field is assigned
        // only after the constructor returns, so instance() still throws if it is reached during
        // construction.
        reactorAPI = new ReactorAPI(coreModule);
    }

    /**
     * Throws a RuntimeException until initialize has run at least once.
     */
    public static ReactorAPI instance() {
        if (reactorAPI == null) {
            throw new RuntimeException("ReactorAPI not initialized");
        }
        return reactorAPI;
    }

    protected void initManagers() {
        customizationManager = new CustomizationManager(coreModule);
        projectSettingsManager = new ProjectSettingsManager(coreModule);
        // Calling the getters here creates the lazily built managers. The objects registered with
        // the module are therefore the same ones the getters return later.
        addContentManagers(getProjectManager(), getDiscussionManager(), getPollManager(), getSessionManager(), getProfileManager(), customizationManager, projectSettingsManager);
    }

    public ProjectManager getProjectManager() {
        if (projectManager == null) {
            projectManager = new ProjectManager(coreModule);
        }
        return projectManager;
    }

    public DiscussionManager getDiscussionManager() {
        if (discussionManager == null) {
            discussionManager = new DiscussionManager(coreModule);
        }
        return discussionManager;
    }

    public ProfileManager getProfileManager() {
        if (profileManager == null) {
            profileManager = new ProfileManager(coreModule);
        }
        return profileManager;
    }

    public PollManager getPollManager() {
        if (pollManager == null) {
            pollManager = new PollManager(coreModule);
        }
        return pollManager;
    }

    public SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new SessionManager(coreModule);
        }
        return sessionManager;
    }

    public static String getAPIVersion() {
        return CoreModule.API_VERSION;
    }
}
