/*
 * Fills the four @Inject fields of QMDatabaseManagerImpl from Dagger providers. The constructor,
 * or the create factory, stores one provider per field. injectMembers then calls get() on each
 * provider and passes the value to a static setter. Each setter assigns the field directly, which
 * is possible because the fields are package-private and this class is in the same package.
 */
package com.dralatix.core.database;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMDatabaseManagerImpl_MembersInjector
    implements MembersInjector<QMDatabaseManagerImpl> {
  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider;
  private final Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider;

  public QMDatabaseManagerImpl_MembersInjector(
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider,
      Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider) {
    this.encryptionHelperProvider = encryptionHelperProvider;
    this.multiEventManagerProvider = multiEventManagerProvider;
    this.mDatabaseFileManagerProvider = mDatabaseFileManagerProvider;
    this.qpSwapDatabaseIndicatorProvider = qpSwapDatabaseIndicatorProvider;
  }

  /**
   * Only forwards to the constructor. Each parameter has a distinct provider type, so passing them
   * in a different order would not compile.
   */
  public static MembersInjector<QMDatabaseManagerImpl> create(
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider,
      Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider) {
    return new QMDatabaseManagerImpl_MembersInjector(
        encryptionHelperProvider,
        multiEventManagerProvider,
        mDatabaseFileManagerProvider,
        qpSwapDatabaseIndicatorProvider);
  }

  @Override
  public void injectMembers(QMDatabaseManagerImpl instance) {
    // Each provider is asked for one value per call, in this fixed order. If a get() throws, the
    // fields set before it keep their new values and the later ones stay unchanged.
    injectEncryptionHelper(instance, encryptionHelperProvider.get());
    injectMultiEventManager(instance, multiEventManagerProvider.get());
    injectMDatabaseFileManager(instance, mDatabaseFileManagerProvider.get());
    injectQpSwapDatabaseIndicator(instance, qpSwapDatabaseIndicatorProvider.get());
  }

  /**
   * Static, so a caller that already holds a value can set the field without a provider. No null
   * check is made, so a null value is stored as given.
   */
  public static void injectEncryptionHelper(
      QMDatabaseManagerImpl instance, QMDatabaseEncryptionHelper encryptionHelper) {
    instance.encryptionHelper = encryptionHelper;
  }

  public static void injectMultiEventManager(
      QMDatabaseManagerImpl instance, QMMultiEventManager multiEventManager) {
    instance.multiEventManager = multiEventManager;
  }

  public static void injectMDatabaseFileManager(
      QMDatabaseManagerImpl instance, QMDatabaseFileManager mDatabaseFileManager) {
    instance.mDatabaseFileManager = mDatabaseFileManager;
  }

  public static void injectQpSwapDatabaseIndicator(
      QMDatabaseManagerImpl instance, QMSwapDatabaseIndicator qpSwapDatabaseIndicator) {
    instance.qpSwapDatabaseIndicator = qpSwapDatabaseIndicator;
  }
}
