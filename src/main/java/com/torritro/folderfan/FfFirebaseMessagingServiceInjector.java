/*
 * Static helpers that each assign one dependency to a field of FfFirebaseMessagingService.
 * Parameter names differ from the fields they fill; for example, pushStorage goes into
 * preferences.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.repository.DeviceDao;
import com.torritro.folderfan.repository.DeviceDaoObserver;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.prefs.DeviceStore;

public final class FfFirebaseMessagingServiceInjector {
  public static void injectPushStorage(FfFirebaseMessagingService instance,
      AppPreferences pushStorage) {
    instance.preferences = pushStorage;
  }

  public static void injectNotificationHandler(FfFirebaseMessagingService instance,
      DeviceDao notificationHandler) {
    // The DeviceDao argument, named notificationHandler here, is stored in the deviceDao field.
    instance.deviceDao = notificationHandler;
  }

  public static void injectUserStore(FfFirebaseMessagingService instance, DeviceStore userStore) {
    instance.gcmPreferences = userStore;
  }

  public static void injectTokenRepository(FfFirebaseMessagingService instance,
      DeviceDaoObserver tokenRepository) {
    instance.deviceDaoObserver = tokenRepository;
  }
}
