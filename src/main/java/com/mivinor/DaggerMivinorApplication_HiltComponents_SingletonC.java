/*
 * Builds the app's dependency graph as a tree of nested components: a singleton root, an
 * activity-retained level under it, then activity, view-model, fragment, view and service levels.
 * Each child is made by a small builder that null-checks its one or two inputs and hands down
 * references to its ancestors, so code at any level can reach the root providers. Long-lived
 * objects such as HomeworkManager, SharedPrefStorage and StoreReviewHelper sit in the root behind
 * DoubleCheck caches, so every injection that asks for one gets the same instance. Inject methods
 * copy those instances into fields of activities, fragments and a receiver through their
 * MembersInjector helpers, while view models are built fresh on each request from a map keyed by
 * class name. At each level a SwitchingProvider turns an integer id into one case of a switch that
 * builds the object.
 */
package com.mivinor;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.mivinor.achievements.feats.FeatsFragment;
import com.mivinor.achievements.feats.FeatsFragment_MembersInjector;
import com.mivinor.achievements.points.redeemed.RewardsCardsActivity;
import com.mivinor.achievements.points.redeemed.ZeroStateCardsFragment;
import com.mivinor.achievements.points.redeemed.ZeroStateCardsFragment_MembersInjector;
import com.mivinor.achievements.rewards.RewardsFragment;
import com.mivinor.achievements.rewards.RewardsFragment_MembersInjector;
import com.mivinor.activities.DashboardTabBarActivity;
import com.mivinor.activities.FullScreenVideoPlayerActivity;
import com.mivinor.activities.JournalActivity;
import com.mivinor.activities.JournalActivity_MembersInjector;
import com.mivinor.activities.LoggedInBaseActivity;
import com.mivinor.activities.LoggedInBaseActivity_MembersInjector;
import com.mivinor.activities.Login2Activity;
import com.mivinor.activities.Login2Activity_MembersInjector;
import com.mivinor.activities.LoginActivity;
import com.mivinor.activities.LoginActivity_MembersInjector;
import com.mivinor.activities.NotificationActivity;
import com.mivinor.activities.NotificationActivity_MembersInjector;
import com.mivinor.activities.NotificationSettingsActivity;
import com.mivinor.activities.OnBoardingActivity;
import com.mivinor.activities.ProfileActivity;
import com.mivinor.activities.SplashActivity;
import com.mivinor.activities.SplashActivity_MembersInjector;
import com.mivinor.activityinfo.ActivityInfoActivity;
import com.mivinor.activityinfo.ActivityInfoActivity_MembersInjector;
import com.mivinor.activityinfo.NFActivitiesDecisionFragment;
import com.mivinor.activityinfo.NFActivitiesDecisionFragment_MembersInjector;
import com.mivinor.activityinfo.hw.AssignedActivityInfoFragment;
import com.mivinor.activityinfo.hw.AssignedActivityInfoFragment_MembersInjector;
import com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel;
import com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.activityinfo.hw.reading.ReadingWithNoPdfFragment;
import com.mivinor.activityinfo.hw.reading.ReadingWithNoPdfFragment_MembersInjector;
import com.mivinor.audio.player.AudioPlayerActivity;
import com.mivinor.audio.player.AudioPlayerActivity_MembersInjector;
import com.mivinor.audio.player.AudioPlayerViewModel;
import com.mivinor.audio.player.AudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.breathing.BreathingActivity;
import com.mivinor.breathing.BreathingFragment;
import com.mivinor.breathing.BreathingFragment_MembersInjector;
import com.mivinor.di.SingletonHelpersModule;
import com.mivinor.di.SingletonHelpersModule_ProvidesStoreReviewHelperFactory;
import com.mivinor.fragments.DetailedNotificationFragment;
import com.mivinor.fragments.DetailedNotificationFragment_MembersInjector;
import com.mivinor.fragments.HomeFragment;
import com.mivinor.fragments.HomeFragment_MembersInjector;
import com.mivinor.fragments.OnBoarding.RegReminderFragment;
import com.mivinor.fragments.OnboardingReminderFragment;
import com.mivinor.fragments.ProfileFragment;
import com.mivinor.fragments.ProfileFragment_MembersInjector;
import com.mivinor.fragments.StatsFragment;
import com.mivinor.goal.GoalActivity;
import com.mivinor.goal.GoalLoadingFragment;
import com.mivinor.goal.GoalLoadingFragment_MembersInjector;
import com.mivinor.goal.GoalNavigatorImpl;
import com.mivinor.goal.GoalParentFragment;
import com.mivinor.goal.GoalParentFragment_MembersInjector;
import com.mivinor.goal.GoalService;
import com.mivinor.goal.GoalViewModel;
import com.mivinor.goal.GoalViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.goal.StartTrackerActivity;
import com.mivinor.goal.StartTrackerActivity_MembersInjector;
import com.mivinor.helpers.NotificationMessageReceiver;
import com.mivinor.helpers.NotificationMessageReceiver_MembersInjector;
import com.mivinor.helpers.StoreReviewHelper;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.journal.JournalContainerActivity;
import com.mivinor.journey.JourneyService;
import com.mivinor.journey.JourneyViewModel;
import com.mivinor.journey.JourneyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.journey.LegacyJourneyActivity;
import com.mivinor.journey.LegacyJourneyActivity_MembersInjector;
import com.mivinor.journey_steps.JourneyStepsDetailActivity;
import com.mivinor.journey_steps.JourneyStepsDetailActivity_MembersInjector;
import com.mivinor.journey_steps.JourneyStepsViewModel;
import com.mivinor.journey_steps.JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.registration.RegistrationActivity;
import com.mivinor.registration.selfRegistration.SelfRegistrationFragment;
import com.mivinor.registration.selfRegistration.SelfRegistrationViewModel;
import com.mivinor.registration.selfRegistration.SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.services.HomeworkService;
import com.mivinor.services.HomeworkService_Factory;
import com.mivinor.services.WorksheetService;
import com.mivinor.skillbuilder.HistoryFragment;
import com.mivinor.skillbuilder.HistoryFragment_MembersInjector;
import com.mivinor.skillbuilder.SkillBuilderActivity;
import com.mivinor.skillbuilder.WorksheetDetailActivity;
import com.mivinor.skillbuilder.WorksheetDetailActivity_MembersInjector;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity_MembersInjector;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsFragment;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsFragment_MembersInjector;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.sponsored_content.SponsoredContentActivity;
import com.mivinor.sponsored_content.SponsoredContentActivity_MembersInjector;
import com.mivinor.storage.SharedPrefStorage;
import com.mivinor.streak.ActivityCompletionVariantBStreakActivity;
import com.mivinor.streak.ActivityCompletionVariantBStreakActivity_MembersInjector;
import com.mivinor.streak.StreakViewModel;
import com.mivinor.streak.StreakViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.streak.survey.PostSurveyFragment;
import com.mivinor.streak.survey.PostSurveyFragment_MembersInjector;
import com.mivinor.streak.survey.PostSurveySDOHActivity;
import com.mivinor.streak.survey.PostSurveySDOHActivity_MembersInjector;
import com.mivinor.streak.survey.PostSurveySDOHFragment;
import com.mivinor.streak.survey.PostSurveySDOHFragment_MembersInjector;
import com.mivinor.streak.survey.PostSurveyTierActivity;
import com.mivinor.streak.survey.PostSurveyTierActivity_MembersInjector;
import com.mivinor.streak.survey.PostSurveyViewModel;
import com.mivinor.streak.survey.PostSurveyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.streak.survey.SuggestedActivitiesFragment;
import com.mivinor.streak.survey.SuggestedActivitiesFragment_MembersInjector;
import com.mivinor.survey.HomeworkSurveyFragment;
import com.mivinor.survey.SurveyActivity;
import com.mivinor.survey.SurveyActivity_MembersInjector;
import com.mivinor.survey.SurveyCommentsFragment;
import com.mivinor.survey.SurveySendFragment;
import com.mivinor.survey.SurveySendFragment_MembersInjector;
import com.mivinor.survey.SurveyViewModel;
import com.mivinor.survey.SurveyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.todo.ToDoFragment;
import com.mivinor.todo.ToDoFragment_MembersInjector;
import com.mivinor.todo.ToDoViewModel;
import com.mivinor.todo.ToDoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.trackers.SubjectiveMetricFragment;
import com.mivinor.viewmodel.HomeViewModel;
import com.mivinor.viewmodel.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.viewmodel.HomeworkViewModel;
import com.mivinor.viewmodel.HomeworkViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.viewmodel.OnBoardingViewModel;
import com.mivinor.viewmodel.OnBoardingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.viewmodel.PdfViewModel;
import com.mivinor.viewmodel.PdfViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mivinor.views.TimePickerFragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideFragmentActivityFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Only a container for the nested component and builder classes; the private constructor blocks
 * instances, so builder() is the one way in.
 */
public final class DaggerMivinorApplication_HiltComponents_SingletonC {
  private DaggerMivinorApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call. Builders share no state, so two builders give two separate
   * graphs, each with its own set of singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the two module objects the root component needs. applicationContextModule must be set
   * before build(); singletonHelpersModule may be left out and is then created in build().
   */
  public static final class Builder {
    /**
     * Null until the setter runs; build() refuses to continue while it is still null.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Optional; build() fills in a default instance if no setter call supplied one.
     */
    private SingletonHelpersModule singletonHelpersModule;

    private Builder() {
    }

    /**
     * Null is rejected here at once by checkNotNull, not later at build time. A second call
     * replaces the module from the first.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The instance stored here is the one later passed to providesStoreReviewHelper in case 2 of
     * the root SwitchingProvider, so it decides how StoreReviewHelper is made. Null is rejected at
     * once.
     */
    public Builder singletonHelpersModule(SingletonHelpersModule singletonHelpersModule) {
      this.singletonHelpersModule = Preconditions.checkNotNull(singletonHelpersModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      // Passing null still throws here, even though the argument is dropped afterwards.
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Fails through checkBuilderRequirement if applicationContextModule was never set. The
     * requirement is real: SharedPrefStorage and several view models read the application context
     * from that module.
     */
    public MivinorApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // A missing helper module is not an error; a plain new SingletonHelpersModule takes its
      // place.
      if (singletonHelpersModule == null) {
        this.singletonHelpersModule = new SingletonHelpersModule();
      }
      // Each successful build() returns a new root, so calling it twice gives two graphs whose
      // DoubleCheck caches, and so their singletons, are separate.
      return new SingletonCImpl(applicationContextModule, singletonHelpersModule);
    }
  }

  /**
   * Root component. It keeps both modules for later lookups and owns seven DoubleCheck-wrapped
   * providers, so each bound service is created at most once per root. Every descendant component
   * reads those services through its singletonCImpl reference.
   */
  private static final class SingletonCImpl extends MivinorApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonHelpersModule singletonHelpersModule;

    /**
     * Self-reference set by a field initializer, which runs before the constructor body.
     * initialize() can therefore already pass it to each SwitchingProvider, and child builders
     * receive it to reach the root providers.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The seven provider fields stay null until initialize() has run in the constructor. No get()
     * may happen before then, since the cases in SwitchingProvider read these fields directly.
     */
    private Provider<HomeworkManager> homeworkManagerProvider;

    private Provider<HomeworkService> homeworkServiceProvider;

    private Provider<JourneyService> journeyServiceProvider;

    private Provider<WorksheetService> worksheetServiceProvider;

    private Provider<GoalService> goalServiceProvider;

    private Provider<SharedPrefStorage> sharedPrefStorageProvider;

    private Provider<StoreReviewHelper> providesStoreReviewHelperProvider;

    /**
     * Stores both modules before calling initialize(). Cases 2, 3 and the view-model cases later
     * read applicationContextModule and singletonHelpersModule from this object when they run.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        SingletonHelpersModule singletonHelpersModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.singletonHelpersModule = singletonHelpersModuleParam;
      initialize(applicationContextModuleParam, singletonHelpersModuleParam);

    }

    /**
     * Wraps each SwitchingProvider in DoubleCheck: the first get() builds the object, later calls
     * return that same object, and concurrent first calls are serialised by a lock. The id given
     * to each must match its case in SwitchingProvider.get(). The order of these assignments does
     * not create dependencies, because a case reads other providers only when get() runs, after
     * all seven fields are set. Example: homeworkManagerProvider has id 0, whose case then asks
     * homeworkServiceProvider, id 1, for its argument.
     */
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final SingletonHelpersModule singletonHelpersModuleParam) {
      this.homeworkServiceProvider = DoubleCheck.provider(new SwitchingProvider<HomeworkService>(singletonCImpl, 1));
      this.homeworkManagerProvider = DoubleCheck.provider(new SwitchingProvider<HomeworkManager>(singletonCImpl, 0));
      this.sharedPrefStorageProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefStorage>(singletonCImpl, 3));
      this.providesStoreReviewHelperProvider = DoubleCheck.provider(new SwitchingProvider<StoreReviewHelper>(singletonCImpl, 2));
      this.journeyServiceProvider = DoubleCheck.provider(new SwitchingProvider<JourneyService>(singletonCImpl, 4));
      this.worksheetServiceProvider = DoubleCheck.provider(new SwitchingProvider<WorksheetService>(singletonCImpl, 5));
      this.goalServiceProvider = DoubleCheck.provider(new SwitchingProvider<GoalService>(singletonCImpl, 6));
    }

    /**
     * MivinorApplication receives nothing from this component, so the call leaves it unchanged.
     */
    @Override
    public void injectMivinorApplication(MivinorApplication mivinorApplication) {
    }

    /**
     * Returns the one shared HomeworkManager. The first call also creates the HomeworkService it
     * wraps. Many inject helpers and view-model cases below call this method rather than touching
     * the provider field.
     */
    @Override
    public HomeworkManager getHomeworkManager() {
      return homeworkManagerProvider.get();
    }

    /**
     * Returns an empty set, so nothing in this graph contributes a Boolean to this multibinding.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call gives a new builder, and each build() on it gives a new activity-retained
     * component under this same root.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Service components attach straight to the root with no activity levels in between, so a
     * service can reach only root bindings.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * One class serves all seven root bindings; the id chosen at construction picks the case in
     * get(). Each case constructs a new object. Caching happens only in the DoubleCheck wrappers
     * set up in initialize(), so get() on a bare SwitchingProvider would skip the singleton and
     * build a second copy.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed for the life of the provider. Ids 0 to 6 have cases; any other value ends in the
       * AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example for id 2: the case first calls sharedPrefStorageProvider.get(), which on first
        // use runs case 3 and builds SharedPrefStorage from the application context. It then
        // passes the module and that storage to providesStoreReviewHelper. Later get() calls on
        // the wrapped provider return the cached helper without coming back to this switch.
        switch (id) {
          case 0: // com.mivinor.homework.HomeworkManager 
          // Reads HomeworkService through its cached provider, so the manager and
          // OnBoardingViewModel, which asks for HomeworkService directly, share one service
          // object.
          return (T) new HomeworkManager(singletonCImpl.homeworkServiceProvider.get());

          case 1: // com.mivinor.services.HomeworkService 
          // HomeworkService takes no arguments here; its factory's newInstance builds it.
          return (T) HomeworkService_Factory.newInstance();

          case 2: // com.mivinor.helpers.StoreReviewHelper 
          // Uses whichever module the Builder ended up with, supplied or defaulted, plus the
          // cached storage. StoreReviewHelper and every other SharedPrefStorage user therefore
          // share one storage object.
          return (T) SingletonHelpersModule_ProvidesStoreReviewHelperFactory.providesStoreReviewHelper(singletonCImpl.singletonHelpersModule, singletonCImpl.sharedPrefStorageProvider.get());

          case 3: // com.mivinor.storage.SharedPrefStorage 
          // The Context comes from the application context module, which is why build() will not
          // proceed without that module.
          return (T) new SharedPrefStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.mivinor.journey.JourneyService 
          // JourneyService, WorksheetService and GoalService take no constructor arguments. Their
          // cases only construct, and sharing comes from the DoubleCheck wrapper around each.
          return (T) new JourneyService();

          case 5: // com.mivinor.services.WorksheetService 
          return (T) new WorksheetService();

          case 6: // com.mivinor.goal.GoalService 
          return (T) new GoalService();

          // Can only be reached if an id passed in initialize() has no case here. A mismatch then
          // fails loudly instead of handing back null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs no inputs from the caller; the root reference given at construction is all that build()
   * passes on.
   */
  private static final class ActivityRetainedCBuilder implements MivinorApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public MivinorApplication_HiltComponents.ActivityRetainedC build() {
      // Each build() gives an independent retained component with its own lifecycle provider.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Middle level between the root and activity components. Its only binding is
   * ActivityRetainedLifecycle, cached once per instance. Activity builders made here carry both
   * this object and the root.
   */
  private static final class ActivityRetainedCImpl extends MivinorApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Set before the constructor body runs, so initialize() can hand it to the SwitchingProvider.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * The root reference is stored first because the provider built in initialize() captures it.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes the lifecycle a singleton per retained component: repeated
      // getActivityRetainedLifecycle() calls on one component return one object, while another
      // retained component gets its own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same dispatch scheme as the root's, with id 0 as its only case. Case 0 reads neither of the
     * stored component references.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs the Activity itself; the root and retained component are fixed when the retained
   * component creates this builder.
   */
  private static final class ActivityCBuilder implements MivinorApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is rejected at once; a second call replaces the stored activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.ActivityC build() {
      // Fails if activity() was never called, so every ActivityCImpl holds a non-null activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It owns the FragmentActivity binding and the GoalNavigatorImpl made
   * from it, and fills injected fields of many activity classes, mostly from root singletons.
   * Fragment and view components, and the view-model factory, are all created from here.
   */
  private static final class ActivityCImpl extends MivinorApplication_HiltComponents.ActivityC {
    private final Activity activity;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference set before the constructor body, so initialize() and the fragment and view
     * builders can receive it.
     */
    private final ActivityCImpl activityCImpl = this;

    /**
     * Cached with SingleCheck, so the activity is turned into a FragmentActivity once per
     * component and reused by every navigator built later.
     */
    private Provider<FragmentActivity> provideFragmentActivityProvider;

    /**
     * The activity is stored before initialize() because case 0 of this level's SwitchingProvider
     * reads activityCImpl.activity when first asked.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;
      initialize(activityParam);

    }

    /**
     * Not cached: each call builds a new GoalNavigatorImpl, but all of them wrap the same cached
     * FragmentActivity. Example: if GoalLoadingFragment and GoalParentFragment are injected under
     * one activity, they get two navigator objects over one activity.
     */
    private GoalNavigatorImpl goalNavigatorImpl() {
      return new GoalNavigatorImpl(provideFragmentActivityProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Activity activityParam) {
      // SingleCheck keeps the first result without the locking that DoubleCheck uses at the root.
      this.provideFragmentActivityProvider = SingleCheck.provider(new SwitchingProvider<FragmentActivity>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0));
    }

    /**
     * Forwards to the private helper, which sets the HomeworkManager field through
     * LoggedInBaseActivity's injector.
     */
    @Override
    public void injectRewardsCardsActivity(RewardsCardsActivity rewardsCardsActivity) {
      injectRewardsCardsActivity2(rewardsCardsActivity);
    }

    /**
     * BreathingActivity receives nothing, so the call returns at once and leaves its fields as
     * they were.
     */
    @Override
    public void injectBreathingActivity(BreathingActivity breathingActivity) {
    }

    @Override
    public void injectDashboardTabBarActivity(DashboardTabBarActivity dashboardTabBarActivity) {
      injectDashboardTabBarActivity2(dashboardTabBarActivity);
    }

    @Override
    public void injectFullScreenVideoPlayerActivity(
        FullScreenVideoPlayerActivity fullScreenVideoPlayerActivity) {
      injectFullScreenVideoPlayerActivity2(fullScreenVideoPlayerActivity);
    }

    @Override
    public void injectJournalActivity(JournalActivity journalActivity) {
      injectJournalActivity2(journalActivity);
    }

    @Override
    public void injectLoggedInBaseActivity(LoggedInBaseActivity loggedInBaseActivity) {
      injectLoggedInBaseActivity2(loggedInBaseActivity);
    }

    @Override
    public void injectLogin2Activity(Login2Activity login2Activity) {
      injectLogin2Activity2(login2Activity);
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
      injectLoginActivity2(loginActivity);
    }

    @Override
    public void injectNotificationActivity(NotificationActivity notificationActivity) {
      injectNotificationActivity2(notificationActivity);
    }

    /**
     * No field of NotificationSettingsActivity is set here; the call does nothing.
     */
    @Override
    public void injectNotificationSettingsActivity(
        NotificationSettingsActivity notificationSettingsActivity) {
    }

    /**
     * OnBoardingActivity takes no injections from this component; its view model is reached
     * through the view-model factory instead.
     */
    @Override
    public void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity) {
    }

    @Override
    public void injectProfileActivity(ProfileActivity profileActivity) {
      injectProfileActivity2(profileActivity);
    }

    /**
     * Nothing is set on RegistrationActivity; the call returns immediately.
     */
    @Override
    public void injectRegistrationActivity(RegistrationActivity registrationActivity) {
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      injectSplashActivity2(splashActivity);
    }

    @Override
    public void injectActivityInfoActivity(ActivityInfoActivity activityInfoActivity) {
      injectActivityInfoActivity2(activityInfoActivity);
    }

    @Override
    public void injectAudioPlayerActivity(AudioPlayerActivity audioPlayerActivity) {
      injectAudioPlayerActivity2(audioPlayerActivity);
    }

    @Override
    public void injectGoalActivity(GoalActivity goalActivity) {
      injectGoalActivity2(goalActivity);
    }

    @Override
    public void injectStartTrackerActivity(StartTrackerActivity startTrackerActivity) {
      injectStartTrackerActivity2(startTrackerActivity);
    }

    @Override
    public void injectJournalContainerActivity(JournalContainerActivity journalContainerActivity) {
      injectJournalContainerActivity2(journalContainerActivity);
    }

    @Override
    public void injectLegacyJourneyActivity(LegacyJourneyActivity legacyJourneyActivity) {
      injectLegacyJourneyActivity2(legacyJourneyActivity);
    }

    @Override
    public void injectJourneyStepsDetailActivity(
        JourneyStepsDetailActivity journeyStepsDetailActivity) {
      injectJourneyStepsDetailActivity2(journeyStepsDetailActivity);
    }

    /**
     * SkillBuilderActivity gets no fields from this component, so this is an empty call.
     */
    @Override
    public void injectSkillBuilderActivity(SkillBuilderActivity skillBuilderActivity) {
    }

    @Override
    public void injectWorksheetDetailActivity(WorksheetDetailActivity worksheetDetailActivity) {
      injectWorksheetDetailActivity2(worksheetDetailActivity);
    }

    @Override
    public void injectAbcSkillBuilderActivity(AbcSkillBuilderActivity abcSkillBuilderActivity) {
      injectAbcSkillBuilderActivity2(abcSkillBuilderActivity);
    }

    @Override
    public void injectSponsoredContentActivity(
        SponsoredContentActivity sponsoredContentActivity) {
      injectSponsoredContentActivity2(sponsoredContentActivity);
    }

    @Override
    public void injectActivityCompletionVariantBStreakActivity(
        ActivityCompletionVariantBStreakActivity activityCompletionVariantBStreakActivity) {
      injectActivityCompletionVariantBStreakActivity2(activityCompletionVariantBStreakActivity);
    }

    @Override
    public void injectPostSurveySDOHActivity(PostSurveySDOHActivity postSurveySDOHActivity) {
      injectPostSurveySDOHActivity2(postSurveySDOHActivity);
    }

    @Override
    public void injectPostSurveyTierActivity(PostSurveyTierActivity postSurveyTierActivity) {
      injectPostSurveyTierActivity2(postSurveyTierActivity);
    }

    @Override
    public void injectSurveyActivity(SurveyActivity surveyActivity) {
      injectSurveyActivity2(surveyActivity);
    }

    /**
     * Pairs the view-model key set with a new ViewModelCBuilder. Hilt's default factory uses the
     * keys to decide which view models go through this graph and uses the builder to create
     * view-model components for them. A new factory object is returned on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Sixteen keys, one for each view model that ViewModelCImpl can build. When adding a view
     * model, keep this set in step with getHiltViewModelMap and the SwitchingProvider ids there.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(AbcSkillBuilderViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AssignedActivityInfoViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChallengingBeliefsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), GoalViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HomeworkViewModel_HiltModules_KeyModule_ProvideFactory.provide(), JourneyStepsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), JourneyViewModel_HiltModules_KeyModule_ProvideFactory.provide(), OnBoardingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PdfViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PostSurveyViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SelfRegistrationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StreakViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SurveyViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ToDoViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * A new builder on each call, carrying the root and retained component; the activity component
     * itself is not passed to view-model components.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Fragments get this activity component as parent, so fragment injections can use the
     * activity's goal navigator binding as well as root singletons.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Views attached directly to the activity get a component that holds the three ancestors but
     * has no bindings of its own.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets only the field declared on LoggedInBaseActivity. The helper returns the same instance,
     * which the public caller discards.
     */
    private RewardsCardsActivity injectRewardsCardsActivity2(
        RewardsCardsActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Same single base-class injection: DashboardTabBarActivity gets the shared HomeworkManager
     * through LoggedInBaseActivity's injector.
     */
    private DashboardTabBarActivity injectDashboardTabBarActivity2(
        DashboardTabBarActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * FullScreenVideoPlayerActivity is filled through the LoggedInBaseActivity injector, receiving
     * the one shared manager.
     */
    private FullScreenVideoPlayerActivity injectFullScreenVideoPlayerActivity2(
        FullScreenVideoPlayerActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Uses JournalActivity's own injector rather than LoggedInBaseActivity's, so the field written
     * here is the one that injector sets on JournalActivity.
     */
    private JournalActivity injectJournalActivity2(JournalActivity instance) {
      JournalActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Injects the base class itself when it is the concrete activity being created.
     */
    private LoggedInBaseActivity injectLoggedInBaseActivity2(LoggedInBaseActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * The two login screens receive StoreReviewHelper instead of HomeworkManager. The first such
     * injection creates SharedPrefStorage and the helper; later ones reuse both.
     */
    private Login2Activity injectLogin2Activity2(Login2Activity instance) {
      Login2Activity_MembersInjector.injectStoreReviewHelper(instance, singletonCImpl.providesStoreReviewHelperProvider.get());
      return instance;
    }

    /**
     * Same binding as Login2Activity, so both login screens share one StoreReviewHelper.
     */
    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      LoginActivity_MembersInjector.injectStoreReviewHelper(instance, singletonCImpl.providesStoreReviewHelperProvider.get());
      return instance;
    }

    /**
     * NotificationActivity has its own injector for the manager field.
     */
    private NotificationActivity injectNotificationActivity2(NotificationActivity instance) {
      NotificationActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * ProfileActivity gets only the base-class manager field; ProfileFragment, by contrast,
     * receives StoreReviewHelper.
     */
    private ProfileActivity injectProfileActivity2(ProfileActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * The splash screen receives the same HomeworkManager that later screens get, since every copy
     * comes from the root's cached provider.
     */
    private SplashActivity injectSplashActivity2(SplashActivity instance) {
      SplashActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * ActivityInfoActivity is filled through its own injector.
     */
    private ActivityInfoActivity injectActivityInfoActivity2(ActivityInfoActivity instance) {
      ActivityInfoActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Two injectors run in turn: the inherited LoggedInBaseActivity field first, then
     * AudioPlayerActivity's own field. Both receive the same object, because getHomeworkManager()
     * returns the DoubleCheck-cached instance.
     */
    private AudioPlayerActivity injectAudioPlayerActivity2(AudioPlayerActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      AudioPlayerActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * GoalActivity only receives the base-class field; its goal fragments receive the navigator
     * from goalNavigatorImpl().
     */
    private GoalActivity injectGoalActivity2(GoalActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * StartTrackerActivity uses its own injector for the manager.
     */
    private StartTrackerActivity injectStartTrackerActivity2(StartTrackerActivity instance) {
      StartTrackerActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * JournalContainerActivity is set through the LoggedInBaseActivity injector only.
     */
    private JournalContainerActivity injectJournalContainerActivity2(
        JournalContainerActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    private LegacyJourneyActivity injectLegacyJourneyActivity2(LegacyJourneyActivity instance) {
      LegacyJourneyActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      LegacyJourneyActivity_MembersInjector.injectJourneyService(instance, singletonCImpl.journeyServiceProvider.get());
      return instance;
    }

    /**
     * As with AudioPlayerActivity, the base-class field and the subclass field both end up holding
     * the one shared manager.
     */
    private JourneyStepsDetailActivity injectJourneyStepsDetailActivity2(
        JourneyStepsDetailActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      JourneyStepsDetailActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Receives no HomeworkManager; its only dependency is the shared WorksheetService, the same
     * instance HistoryFragment gets.
     */
    private WorksheetDetailActivity injectWorksheetDetailActivity2(
        WorksheetDetailActivity instance) {
      WorksheetDetailActivity_MembersInjector.injectWorksheetService(instance, singletonCImpl.worksheetServiceProvider.get());
      return instance;
    }

    /**
     * Two injections of one manager, base-class field first, then AbcSkillBuilderActivity's own.
     */
    private AbcSkillBuilderActivity injectAbcSkillBuilderActivity2(
        AbcSkillBuilderActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      AbcSkillBuilderActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Again a base-class and a subclass injection, both with the same cached manager.
     */
    private SponsoredContentActivity injectSponsoredContentActivity2(
        SponsoredContentActivity instance) {
      LoggedInBaseActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      SponsoredContentActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Only the class's own injector runs; no LoggedInBaseActivity field is set here.
     */
    private ActivityCompletionVariantBStreakActivity injectActivityCompletionVariantBStreakActivity2(
        ActivityCompletionVariantBStreakActivity instance) {
      ActivityCompletionVariantBStreakActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * PostSurveySDOHActivity's own injector sets the manager.
     */
    private PostSurveySDOHActivity injectPostSurveySDOHActivity2(PostSurveySDOHActivity instance) {
      PostSurveySDOHActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * PostSurveyTierActivity likewise gets the manager through its own injector.
     */
    private PostSurveyTierActivity injectPostSurveyTierActivity2(PostSurveyTierActivity instance) {
      PostSurveyTierActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * SurveyActivity's manager field is set through its own injector.
     */
    private SurveyActivity injectSurveyActivity2(SurveyActivity instance) {
      SurveyActivity_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * Holds all three ancestors, but its one case reads only activityCImpl.activity, which the
     * constructor stored before initialize() created this provider.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // androidx.fragment.app.FragmentActivity 
          // Hands the component's Activity over as a FragmentActivity through the activity module;
          // goalNavigatorImpl() builds on this result.
          return (T) ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(activityCImpl.activity);

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the two inputs each view-model component needs. The activity component creates it
   * empty, and its setters must both be called before build().
   */
  private static final class ViewModelCBuilder implements MivinorApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected at once; the handle set here is the one view models with a
      // SavedStateHandle parameter receive.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // Null is rejected at once; a later call replaces the earlier value.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.ViewModelC build() {
      // Both inputs are mandatory; if either is missing, build() fails before any component
      // exists.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * One component per view-model creation. It keeps the SavedStateHandle, which several view-model
   * constructors read, and one provider for each of the sixteen view models. None of those
   * providers caches, so each get() builds a new view model.
   */
  private static final class ViewModelCImpl extends MivinorApplication_HiltComponents.ViewModelC {
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference set before the constructor body, so initialize() can pass it to each
     * SwitchingProvider for access to savedStateHandle.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AbcSkillBuilderViewModel> abcSkillBuilderViewModelProvider;

    private Provider<AssignedActivityInfoViewModel> assignedActivityInfoViewModelProvider;

    private Provider<AudioPlayerViewModel> audioPlayerViewModelProvider;

    private Provider<ChallengingBeliefsViewModel> challengingBeliefsViewModelProvider;

    private Provider<GoalViewModel> goalViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<HomeworkViewModel> homeworkViewModelProvider;

    private Provider<JourneyStepsViewModel> journeyStepsViewModelProvider;

    private Provider<JourneyViewModel> journeyViewModelProvider;

    private Provider<OnBoardingViewModel> onBoardingViewModelProvider;

    private Provider<PdfViewModel> pdfViewModelProvider;

    private Provider<PostSurveyViewModel> postSurveyViewModelProvider;

    private Provider<SelfRegistrationViewModel> selfRegistrationViewModelProvider;

    private Provider<StreakViewModel> streakViewModelProvider;

    private Provider<SurveyViewModel> surveyViewModelProvider;

    private Provider<ToDoViewModel> toDoViewModelProvider;

    /**
     * The handle is stored before initialize() because cases 1, 2, 4, 10, 11, 13 and 14 read
     * viewModelCImpl.savedStateHandle when they run.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Plain SwitchingProviders without DoubleCheck, so every get() constructs a fresh view model.
     * Ids 0 to 15 must match the cases in SwitchingProvider.get(); a wrong id builds the wrong
     * class behind an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.abcSkillBuilderViewModelProvider = new SwitchingProvider<AbcSkillBuilderViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.assignedActivityInfoViewModelProvider = new SwitchingProvider<AssignedActivityInfoViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.audioPlayerViewModelProvider = new SwitchingProvider<AudioPlayerViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.challengingBeliefsViewModelProvider = new SwitchingProvider<ChallengingBeliefsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.goalViewModelProvider = new SwitchingProvider<GoalViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.homeViewModelProvider = new SwitchingProvider<HomeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.homeworkViewModelProvider = new SwitchingProvider<HomeworkViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.journeyStepsViewModelProvider = new SwitchingProvider<JourneyStepsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.journeyViewModelProvider = new SwitchingProvider<JourneyViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.onBoardingViewModelProvider = new SwitchingProvider<OnBoardingViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.pdfViewModelProvider = new SwitchingProvider<PdfViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.postSurveyViewModelProvider = new SwitchingProvider<PostSurveyViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.selfRegistrationViewModelProvider = new SwitchingProvider<SelfRegistrationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.streakViewModelProvider = new SwitchingProvider<StreakViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.surveyViewModelProvider = new SwitchingProvider<SurveyViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.toDoViewModelProvider = new SwitchingProvider<ToDoViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
    }

    /**
     * Keys are fully qualified class names, 16 entries sized up front. The raw Provider casts are
     * needed because Java generics are invariant: a Provider<HomeViewModel> is not a
     * Provider<ViewModel>, even though every object it returns is a ViewModel. Each call builds a
     * new map around the same provider objects.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(16).put("com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel", ((Provider) abcSkillBuilderViewModelProvider)).put("com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel", ((Provider) assignedActivityInfoViewModelProvider)).put("com.mivinor.audio.player.AudioPlayerViewModel", ((Provider) audioPlayerViewModelProvider)).put("com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel", ((Provider) challengingBeliefsViewModelProvider)).put("com.mivinor.goal.GoalViewModel", ((Provider) goalViewModelProvider)).put("com.mivinor.viewmodel.HomeViewModel", ((Provider) homeViewModelProvider)).put("com.mivinor.viewmodel.HomeworkViewModel", ((Provider) homeworkViewModelProvider)).put("com.mivinor.journey_steps.JourneyStepsViewModel", ((Provider) journeyStepsViewModelProvider)).put("com.mivinor.journey.JourneyViewModel", ((Provider) journeyViewModelProvider)).put("com.mivinor.viewmodel.OnBoardingViewModel", ((Provider) onBoardingViewModelProvider)).put("com.mivinor.viewmodel.PdfViewModel", ((Provider) pdfViewModelProvider)).put("com.mivinor.streak.survey.PostSurveyViewModel", ((Provider) postSurveyViewModelProvider)).put("com.mivinor.registration.selfRegistration.SelfRegistrationViewModel", ((Provider) selfRegistrationViewModelProvider)).put("com.mivinor.streak.StreakViewModel", ((Provider) streakViewModelProvider)).put("com.mivinor.survey.SurveyViewModel", ((Provider) surveyViewModelProvider)).put("com.mivinor.todo.ToDoViewModel", ((Provider) toDoViewModelProvider)).build();
    }

    /**
     * Dispatches over sixteen view-model constructors. Arguments come from three places: this
     * component's SavedStateHandle, the Application from the root's context module, and root
     * singletons through their cached providers.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example for case 5, HomeViewModel: arguments are evaluated left to right, so with an
        // untouched root, goalServiceProvider builds GoalService, sharedPrefStorageProvider builds
        // SharedPrefStorage, and providesStoreReviewHelperProvider then builds the helper around
        // that already cached storage. One storage object therefore serves both arguments.
        switch (id) {
          case 0: // com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel 
          // Needs only the shared manager, so creating it may also trigger the first creation of
          // HomeworkService.
          return (T) new AbcSkillBuilderViewModel(singletonCImpl.getHomeworkManager());

          case 1: // com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel 
          // Needs only the handle, so building this view model creates no root singleton.
          return (T) new AssignedActivityInfoViewModel(viewModelCImpl.savedStateHandle);

          case 2: // com.mivinor.audio.player.AudioPlayerViewModel 
          // Gets this component's handle together with the shared manager.
          return (T) new AudioPlayerViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.getHomeworkManager());

          case 3: // com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel 
          return (T) new ChallengingBeliefsViewModel(singletonCImpl.getHomeworkManager());

          case 4: // com.mivinor.goal.GoalViewModel 
          // Combines the handle with GoalService and SharedPrefStorage, both root singletons
          // shared with HomeViewModel.
          return (T) new GoalViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.goalServiceProvider.get(), singletonCImpl.sharedPrefStorageProvider.get());

          case 5: // com.mivinor.viewmodel.HomeViewModel 
          // The Application is passed as an Application, not a plain Context, by way of the
          // context module's provideApplication.
          return (T) new HomeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.goalServiceProvider.get(), singletonCImpl.sharedPrefStorageProvider.get(), singletonCImpl.providesStoreReviewHelperProvider.get());

          case 6: // com.mivinor.viewmodel.HomeworkViewModel 
          // HomeworkViewModel and JourneyViewModel receive the same JourneyService object, so
          // anything kept in that service is visible to both.
          return (T) new HomeworkViewModel(singletonCImpl.journeyServiceProvider.get());

          case 7: // com.mivinor.journey_steps.JourneyStepsViewModel 
          // Gets the Application plus the shared JourneyService that LegacyJourneyActivity also
          // receives.
          return (T) new JourneyStepsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.journeyServiceProvider.get());

          case 8: // com.mivinor.journey.JourneyViewModel 
          return (T) new JourneyViewModel(singletonCImpl.journeyServiceProvider.get());

          case 9: // com.mivinor.viewmodel.OnBoardingViewModel 
          // Receives HomeworkService directly and the HomeworkManager; the manager was built
          // around that same cached service, so both arguments point to one service.
          return (T) new OnBoardingViewModel(singletonCImpl.homeworkServiceProvider.get(), singletonCImpl.getHomeworkManager(), singletonCImpl.sharedPrefStorageProvider.get());

          case 10: // com.mivinor.viewmodel.PdfViewModel 
          // Gets the handle plus the shared manager.
          return (T) new PdfViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.getHomeworkManager());

          case 11: // com.mivinor.streak.survey.PostSurveyViewModel 
          // Uses StoreReviewHelper, which on first use also creates SharedPrefStorage.
          return (T) new PostSurveyViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, singletonCImpl.providesStoreReviewHelperProvider.get());

          case 12: // com.mivinor.registration.selfRegistration.SelfRegistrationViewModel 
          // Takes the Application and the shared StoreReviewHelper; no SavedStateHandle is read.
          return (T) new SelfRegistrationViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.providesStoreReviewHelperProvider.get());

          case 13: // com.mivinor.streak.StreakViewModel 
          // Gets the Application, the handle and the shared manager.
          return (T) new StreakViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, singletonCImpl.getHomeworkManager());

          case 14: // com.mivinor.survey.SurveyViewModel 
          // Same three sources as StreakViewModel: Application, handle and manager.
          return (T) new SurveyViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, singletonCImpl.getHomeworkManager());

          case 15: // com.mivinor.todo.ToDoViewModel 
          // Gets the Application and the shared JourneyService.
          return (T) new ToDoViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.journeyServiceProvider.get());

          // Reached only for an id outside 0 to 15, which initialize() never passes as long as ids
          // and cases stay in step.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs a View; the three ancestors are fixed when the activity component creates this builder.
   */
  private static final class ViewCBuilder implements MivinorApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // Null is rejected at once; a second call replaces the stored view.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.ViewC build() {
      // Fails if view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds its three ancestors but declares no bindings and no inject methods.
   */
  private static final class ViewCImpl extends MivinorApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Needs the Fragment; the ancestors come from the activity component that made this builder.
   */
  private static final class FragmentCBuilder implements MivinorApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null is rejected at once; a second call replaces the stored fragment.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.FragmentC build() {
      // Fails if fragment() was never called, so no fragment component is built without a
      // fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment component. It fills injected fields of fragment classes from root singletons, or
   * from the activity component for the goal navigator, and it is the parent of view-with-fragment
   * components.
   */
  private static final class FragmentCImpl extends MivinorApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference set before the constructor body, passed down to ViewWithFragmentCBuilder.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Forwards to the helper that sets FeatsFragment's manager field.
     */
    @Override
    public void injectFeatsFragment(FeatsFragment featsFragment) {
      injectFeatsFragment2(featsFragment);
    }

    /**
     * RegReminderFragment receives nothing from this component; the call returns at once.
     */
    @Override
    public void injectRegReminderFragment(RegReminderFragment regReminderFragment) {
    }

    @Override
    public void injectZeroStateCardsFragment(ZeroStateCardsFragment zeroStateCardsFragment) {
      injectZeroStateCardsFragment2(zeroStateCardsFragment);
    }

    @Override
    public void injectRewardsFragment(RewardsFragment rewardsFragment) {
      injectRewardsFragment2(rewardsFragment);
    }

    /**
     * No field of HomeworkSurveyFragment is set here.
     */
    @Override
    public void injectHomeworkSurveyFragment(HomeworkSurveyFragment homeworkSurveyFragment) {
    }

    /**
     * SelfRegistrationFragment takes no field injections; SelfRegistrationViewModel is reached
     * through the view-model factory instead.
     */
    @Override
    public void injectSelfRegistrationFragment(
        SelfRegistrationFragment selfRegistrationFragment) {
    }

    @Override
    public void injectNFActivitiesDecisionFragment(
        NFActivitiesDecisionFragment nFActivitiesDecisionFragment) {
      injectNFActivitiesDecisionFragment2(nFActivitiesDecisionFragment);
    }

    @Override
    public void injectAssignedActivityInfoFragment(
        AssignedActivityInfoFragment assignedActivityInfoFragment) {
      injectAssignedActivityInfoFragment2(assignedActivityInfoFragment);
    }

    @Override
    public void injectReadingWithNoPdfFragment(
        ReadingWithNoPdfFragment readingWithNoPdfFragment) {
      injectReadingWithNoPdfFragment2(readingWithNoPdfFragment);
    }

    @Override
    public void injectBreathingFragment(BreathingFragment breathingFragment) {
      injectBreathingFragment2(breathingFragment);
    }

    /**
     * TimePickerFragment receives nothing, so this is an empty call.
     */
    @Override
    public void injectTimePickerFragment(TimePickerFragment timePickerFragment) {
    }

    @Override
    public void injectDetailedNotificationFragment(
        DetailedNotificationFragment detailedNotificationFragment) {
      injectDetailedNotificationFragment2(detailedNotificationFragment);
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
      injectHomeFragment2(homeFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    /**
     * OnboardingReminderFragment gets no fields from this component.
     */
    @Override
    public void injectOnboardingReminderFragment(
        OnboardingReminderFragment onboardingReminderFragment) {
    }

    @Override
    public void injectGoalLoadingFragment(GoalLoadingFragment goalLoadingFragment) {
      injectGoalLoadingFragment2(goalLoadingFragment);
    }

    @Override
    public void injectGoalParentFragment(GoalParentFragment goalParentFragment) {
      injectGoalParentFragment2(goalParentFragment);
    }

    @Override
    public void injectHistoryFragment(HistoryFragment historyFragment) {
      injectHistoryFragment2(historyFragment);
    }

    @Override
    public void injectChallengingBeliefsFragment(
        ChallengingBeliefsFragment challengingBeliefsFragment) {
      injectChallengingBeliefsFragment2(challengingBeliefsFragment);
    }

    @Override
    public void injectPostSurveyFragment(PostSurveyFragment postSurveyFragment) {
      injectPostSurveyFragment2(postSurveyFragment);
    }

    @Override
    public void injectPostSurveySDOHFragment(PostSurveySDOHFragment postSurveySDOHFragment) {
      injectPostSurveySDOHFragment2(postSurveySDOHFragment);
    }

    @Override
    public void injectSuggestedActivitiesFragment(
        SuggestedActivitiesFragment suggestedActivitiesFragment) {
      injectSuggestedActivitiesFragment2(suggestedActivitiesFragment);
    }

    /**
     * StatsFragment has nothing to inject; the call does nothing.
     */
    @Override
    public void injectStatsFragment(StatsFragment statsFragment) {
    }

    /**
     * SurveyCommentsFragment receives nothing, unlike SurveySendFragment, which gets the manager.
     */
    @Override
    public void injectSurveyCommentsFragment(SurveyCommentsFragment surveyCommentsFragment) {
    }

    @Override
    public void injectSurveySendFragment(SurveySendFragment surveySendFragment) {
      injectSurveySendFragment2(surveySendFragment);
    }

    @Override
    public void injectToDoFragment(ToDoFragment toDoFragment) {
      injectToDoFragment2(toDoFragment);
    }

    /**
     * SubjectiveMetricFragment receives no fields here.
     */
    @Override
    public void injectSubjectiveMetricFragment(SubjectiveMetricFragment subjectiveMetricFragment) {
    }

    /**
     * Delegates to the activity, so a fragment's view models use the same 16-key set and the same
     * kind of builder as its host activity's. A new factory object comes back on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Unlike the activity's viewComponentBuilder(), this builder also receives the fragment
      // component, giving four ancestors.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * FeatsFragment receives the shared manager through its own injector.
     */
    private FeatsFragment injectFeatsFragment2(FeatsFragment instance) {
      FeatsFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * ZeroStateCardsFragment gets the same cached manager.
     */
    private ZeroStateCardsFragment injectZeroStateCardsFragment2(ZeroStateCardsFragment instance) {
      ZeroStateCardsFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * RewardsFragment is set through its own injector with the shared manager.
     */
    private RewardsFragment injectRewardsFragment2(RewardsFragment instance) {
      RewardsFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * NFActivitiesDecisionFragment's manager field is set here.
     */
    private NFActivitiesDecisionFragment injectNFActivitiesDecisionFragment2(
        NFActivitiesDecisionFragment instance) {
      NFActivitiesDecisionFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * AssignedActivityInfoFragment gets the shared manager.
     */
    private AssignedActivityInfoFragment injectAssignedActivityInfoFragment2(
        AssignedActivityInfoFragment instance) {
      AssignedActivityInfoFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * ReadingWithNoPdfFragment receives the manager through its injector.
     */
    private ReadingWithNoPdfFragment injectReadingWithNoPdfFragment2(
        ReadingWithNoPdfFragment instance) {
      ReadingWithNoPdfFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * BreathingFragment gets the manager, while BreathingActivity, its neighbour in the activity
     * component, gets nothing.
     */
    private BreathingFragment injectBreathingFragment2(BreathingFragment instance) {
      BreathingFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * DetailedNotificationFragment receives the shared manager.
     */
    private DetailedNotificationFragment injectDetailedNotificationFragment2(
        DetailedNotificationFragment instance) {
      DetailedNotificationFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * HomeFragment receives the manager; HomeViewModel, by contrast, gets GoalService, storage and
     * the review helper instead.
     */
    private HomeFragment injectHomeFragment2(HomeFragment instance) {
      HomeFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * ProfileFragment receives StoreReviewHelper, the same instance the login activities and
     * several view models get.
     */
    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectStoreReviewHelper(instance, singletonCImpl.providesStoreReviewHelperProvider.get());
      return instance;
    }

    /**
     * The only fragment bindings that go through the activity component. Each goal fragment gets
     * its own GoalNavigatorImpl, all built around the activity's one cached FragmentActivity.
     */
    private GoalLoadingFragment injectGoalLoadingFragment2(GoalLoadingFragment instance) {
      GoalLoadingFragment_MembersInjector.injectNavigator(instance, activityCImpl.goalNavigatorImpl());
      return instance;
    }

    /**
     * Same as GoalLoadingFragment: a new navigator object over the host activity's cached
     * FragmentActivity.
     */
    private GoalParentFragment injectGoalParentFragment2(GoalParentFragment instance) {
      GoalParentFragment_MembersInjector.injectNavigator(instance, activityCImpl.goalNavigatorImpl());
      return instance;
    }

    /**
     * HistoryFragment receives the shared WorksheetService, the same instance
     * WorksheetDetailActivity holds.
     */
    private HistoryFragment injectHistoryFragment2(HistoryFragment instance) {
      HistoryFragment_MembersInjector.injectWorksheetService(instance, singletonCImpl.worksheetServiceProvider.get());
      return instance;
    }

    /**
     * ChallengingBeliefsFragment gets the manager; its view model receives the same manager
     * object.
     */
    private ChallengingBeliefsFragment injectChallengingBeliefsFragment2(
        ChallengingBeliefsFragment instance) {
      ChallengingBeliefsFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * PostSurveyFragment receives the shared manager.
     */
    private PostSurveyFragment injectPostSurveyFragment2(PostSurveyFragment instance) {
      PostSurveyFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * PostSurveySDOHFragment gets the manager, as its host activity PostSurveySDOHActivity does.
     */
    private PostSurveySDOHFragment injectPostSurveySDOHFragment2(PostSurveySDOHFragment instance) {
      PostSurveySDOHFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * SuggestedActivitiesFragment receives the shared manager.
     */
    private SuggestedActivitiesFragment injectSuggestedActivitiesFragment2(
        SuggestedActivitiesFragment instance) {
      SuggestedActivitiesFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    /**
     * SurveySendFragment gets the manager through its own injector.
     */
    private SurveySendFragment injectSurveySendFragment2(SurveySendFragment instance) {
      SurveySendFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }

    private ToDoFragment injectToDoFragment2(ToDoFragment instance) {
      ToDoFragment_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }
  }

  /**
   * Needs a View; all four ancestors, including the fragment component, come from the fragment
   * component that made it.
   */
  private static final class ViewWithFragmentCBuilder implements MivinorApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Null is rejected at once; a later call replaces the earlier view.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.ViewWithFragmentC build() {
      // Fails if view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds all four ancestors but declares no bindings and no inject methods.
   */
  private static final class ViewWithFragmentCImpl extends MivinorApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Needs the Service; its only ancestor is the root.
   */
  private static final class ServiceCBuilder implements MivinorApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // Null is rejected at once; a second call replaces the stored service.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MivinorApplication_HiltComponents.ServiceC build() {
      // Fails if service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Per-service component attached straight to the root, so every binding it can reach is a root
   * singleton.
   */
  private static final class ServiceCImpl extends MivinorApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Forwards to the helper that fills NotificationMessageReceiver's fields.
     */
    @Override
    public void injectNotificationMessageReceiver(
        NotificationMessageReceiver notificationMessageReceiver) {
      injectNotificationMessageReceiver2(notificationMessageReceiver);
    }

    /**
     * NotificationMessageReceiver gets the same HomeworkManager that activities, fragments and
     * view models receive, since it is read from the root's cached provider.
     */
    private NotificationMessageReceiver injectNotificationMessageReceiver2(
        NotificationMessageReceiver instance) {
      NotificationMessageReceiver_MembersInjector.injectHomeworkManager(instance, singletonCImpl.getHomeworkManager());
      return instance;
    }
  }
}
