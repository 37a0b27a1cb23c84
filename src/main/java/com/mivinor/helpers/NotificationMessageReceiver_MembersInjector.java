/*
 * Dagger members injector for NotificationMessageReceiver. injectMembers takes one HomeworkManager
 * from the provider and writes it into the receiver's homeworkManager field.
 */
package com.mivinor.helpers;

import com.mivinor.homework.HomeworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationMessageReceiver_MembersInjector implements MembersInjector<NotificationMessageReceiver> {
    private final Provider<HomeworkManager> homeworkManagerProvider;

    public NotificationMessageReceiver_MembersInjector(Provider<HomeworkManager> homeworkManagerProvider) {
        this.homeworkManagerProvider = homeworkManagerProvider;
    }

    public static MembersInjector<NotificationMessageReceiver> create(Provider<HomeworkManager> homeworkManagerProvider) {
        return new NotificationMessageReceiver_MembersInjector(homeworkManagerProvider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(NotificationMessageReceiver instance) {
        injectHomeworkManager(instance, this.homeworkManagerProvider.get());
    }

    /**
     * Assigns the field directly, which is why that field is package-private: Dagger cannot inject
     * private fields.
     */
    public static void injectHomeworkManager(NotificationMessageReceiver instance, HomeworkManager homeworkManager) {
        instance.homeworkManager = homeworkManager;
    }
}
