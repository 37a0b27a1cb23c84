package com.mivinor.helpers;

import com.mivinor.homework.HomeworkManager;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hands the singleton HomeworkManager to classes that Hilt does not inject.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface HomeworkManagerEntryPoint {
    HomeworkManager getHomeworkManager();
}
