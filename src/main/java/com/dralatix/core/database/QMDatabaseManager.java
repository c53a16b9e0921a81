/*
 * Hands out QMDatabase instances by database context and name, and manages replacing a live
 * database file with a downloaded one. Callers get a database, later swap in a newer file, and
 * close all of one context's databases together. Temporary and gzipped file locations belong to
 * that download and swap path.
 */
package com.dralatix.core.database;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.io.File;
import java.util.List;

/**
 * Opens, caches, attaches, swaps and closes the SQLite databases of every event
 * (ConferenceDB, UserInfoDB, SnapAppDB). Implemented by QMDatabaseManagerImpl.
 */
public interface QMDatabaseManager {

    QMDatabase getQMDatabase(QMDBContext qmDbContext, String databaseName);

    QMDatabase getQPDatabase(QMDBContext qmDbContext, String databaseName, File databaseFile);

    String getQPDatabaseFileName(QMDBContext qmDbContext, String databaseName);

    /**
     * Returns a database that also has other databases attached to it.
     */
    QMDatabase getQPDatabaseWithAttachedDB(QMDBContext qmDbContext, String databaseName);

    boolean swapDatabase(QMDBContext qmDbContext);

    /**
     * Swaps only when a new vintage timestamp was marked for the context in the swap indicator.
     */
    boolean swapDatabaseIfTimestampAvailable(QMDBContext qmDbContext);

    /**
     * Does the same work as closeDBsForContext, but off the calling thread.
     */
    void closeDBsForContextInBackground(QMDBContext qmDbContext);

    void closeDBsForContext(QMDBContext qmDbContext);

    File getTemporaryDatabaseFile(QMDBContext qmDbContext, String databaseName);

    File getTemporaryGZippedDBFile(QMDBContext qmDbContext, String databaseName);

    /**
     * Runs at an app upgrade for the given contexts, returning whether it succeeded.
     */
    boolean onUpgrade(AppUpgradeStatus status, QMDBContext qmDbContext, List<QMContext> upgradeContexts,
                      QMMultiEventManager multiEventManager);

    boolean doesDatabaseExist(QMDBContext qmDbContext, String databaseName);
}
