/*
 * Lets a Dagger component inject dependencies into a ReadingWithNoPdfFragment.
 */
package com.mivinor.activityinfo.hw.reading;

public interface ReadingWithNoPdfFragment_GeneratedInjector {
  void injectReadingWithNoPdfFragment(ReadingWithNoPdfFragment readingWithNoPdfFragment);
}
