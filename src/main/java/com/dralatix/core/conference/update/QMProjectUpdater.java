/*
 * Takes the package section of a getStatus response, which holds the new file's URL and its
 * modification time.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;

/**
 * Applies the project part of an update (a new application.xml); returns true when it changed.
 */
public interface QMProjectUpdater {

    boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData);
}
