/*
 * Dagger members injector for the reminder receiver: injectMembers takes one Notifier from the
 * provider per call and assigns it to the receiver's package-visible mNotifier field, which
 * onReceive otherwise fills with a NotifierImpl.
 */
package com.dralatix.conference.reminder.service;

import com.dralatix.core.tools.notification.Notifier;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMReminderBroadcastReceiver_MembersInjector implements MembersInjector<QMReminderBroadcastReceiver> {
  private final Provider<Notifier> mNotifierProvider;

  public QMReminderBroadcastReceiver_MembersInjector(Provider<Notifier> mNotifierProvider) {
    this.mNotifierProvider = mNotifierProvider;
  }

  public static MembersInjector<QMReminderBroadcastReceiver> create(Provider<Notifier> mNotifierProvider) {
    return new QMReminderBroadcastReceiver_MembersInjector(mNotifierProvider);
  }

  @Override
  public void injectMembers(QMReminderBroadcastReceiver instance) {
    injectMNotifier(instance, mNotifierProvider.get());
  }

  /**
   * Static, so an already obtained Notifier can be assigned without any provider instance.
   */
  public static void injectMNotifier(QMReminderBroadcastReceiver instance, Notifier mNotifier) {
    instance.mNotifier = mNotifier;
  }
}
