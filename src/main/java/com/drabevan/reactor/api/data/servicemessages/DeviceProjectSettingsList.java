/*
 * The service's form of the project's settings, with a helper that maps it to the app's
 * ProjectSettingsList.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectSetting;
import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;

import java.util.ArrayList;
import java.util.List;

/**
 * All settings of the project.
 */
public class DeviceProjectSettingsList extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsList";

    public Integer projectId;
    public List<DeviceProjectSetting> settings;

    public ProjectSettingsList toProjectSettingsList() {
        // A new list is built even when settings is null, so the result always holds a list, empty
        // in that case. For example, a settings list of two entries gives two ProjectSetting
        // objects in the same order.
        List<ProjectSetting> projectSettings = new ArrayList<ProjectSetting>();
        if (settings != null) {
            for (DeviceProjectSetting setting : settings) {
                projectSettings.add(setting.toProjectSetting());
            }
        }
        // projectId is passed through unchanged, null included.
        return new ProjectSettingsList(projectId, projectSettings);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
