/*
 * Dagger members injector for QMCommonAccessor. It holds a provider of QMCommonActions, and
 * injectMembers fetches one instance from it and assigns it to the accessor's package-visible
 * mQMCommon field through the static injectMQMCommon helper.
 */
package com.dralatix.qmactivity;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class QMCommonAccessor_MembersInjector implements MembersInjector<QMCommonAccessor> {
  private final Provider<QMCommonActions> mQMCommonProvider;

  public QMCommonAccessor_MembersInjector(Provider<QMCommonActions> mQMCommonProvider) {  
    this.mQMCommonProvider = mQMCommonProvider;
  }

  public static MembersInjector<QMCommonAccessor> create(Provider<QMCommonActions> mQMCommonProvider) {  
    return new QMCommonAccessor_MembersInjector(mQMCommonProvider);
  }

  @Override
  public void injectMembers(QMCommonAccessor instance) {  
    // Calls get() on each injection; whether this yields a shared instance depends on the
    // provider's binding scope.
    injectMQMCommon(instance, mQMCommonProvider.get());
  }

  public static void injectMQMCommon(QMCommonAccessor instance, QMCommonActions mQMCommon) {  
    instance.mQMCommon = mQMCommon;
  }
}
