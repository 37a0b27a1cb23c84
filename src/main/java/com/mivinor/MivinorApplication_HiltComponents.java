/*
 * Declares the dependency-injection component tree for the app with Dagger and Hilt annotations.
 * SingletonC is the root and lives for the whole process. ActivityRetainedC and ServiceC hang
 * below it, ActivityC and ViewModelC below ActivityRetainedC, FragmentC and ViewC below ActivityC,
 * and ViewWithFragmentC below FragmentC. Each parent reaches a child only through a small builder
 * module that names the child in its subcomponents attribute and binds the child's Builder to
 * Hilt's generic builder type. Screens receive fields through the injector interfaces each
 * component implements, and other classes pull bindings through the entry-point interfaces.
 */
package com.mivinor;

import com.mivinor.achievements.feats.FeatsFragment_GeneratedInjector;
import com.mivinor.achievements.points.redeemed.RewardsCardsActivity_GeneratedInjector;
import com.mivinor.achievements.points.redeemed.ZeroStateCardsFragment_GeneratedInjector;
import com.mivinor.achievements.rewards.RewardsFragment_GeneratedInjector;
import com.mivinor.activities.DashboardTabBarActivity_GeneratedInjector;
import com.mivinor.activities.FullScreenVideoPlayerActivity_GeneratedInjector;
import com.mivinor.activities.JournalActivity_GeneratedInjector;
import com.mivinor.activities.LoggedInBaseActivity_GeneratedInjector;
import com.mivinor.activities.Login2Activity_GeneratedInjector;
import com.mivinor.activities.LoginActivity_GeneratedInjector;
import com.mivinor.activities.NotificationActivity_GeneratedInjector;
import com.mivinor.activities.NotificationSettingsActivity_GeneratedInjector;
import com.mivinor.activities.OnBoardingActivity_GeneratedInjector;
import com.mivinor.activities.ProfileActivity_GeneratedInjector;
import com.mivinor.activities.SplashActivity_GeneratedInjector;
import com.mivinor.activityinfo.ActivityInfoActivity_GeneratedInjector;
import com.mivinor.activityinfo.NFActivitiesDecisionFragment_GeneratedInjector;
import com.mivinor.activityinfo.hw.AssignedActivityInfoFragment_GeneratedInjector;
import com.mivinor.activityinfo.hw.AssignedActivityInfoViewModel_HiltModules;
import com.mivinor.activityinfo.hw.reading.ReadingWithNoPdfFragment_GeneratedInjector;
import com.mivinor.audio.player.AudioPlayerActivity_GeneratedInjector;
import com.mivinor.audio.player.AudioPlayerViewModel_HiltModules;
import com.mivinor.breathing.BreathingActivity_GeneratedInjector;
import com.mivinor.breathing.BreathingFragment_GeneratedInjector;
import com.mivinor.di.NavigationModule;
import com.mivinor.di.SharedPrefStorageModule;
import com.mivinor.di.SingletonHelpersModule;
import com.mivinor.fragments.DetailedNotificationFragment_GeneratedInjector;
import com.mivinor.fragments.HomeFragment_GeneratedInjector;
import com.mivinor.fragments.OnBoarding.RegReminderFragment_GeneratedInjector;
import com.mivinor.fragments.OnboardingReminderFragment_GeneratedInjector;
import com.mivinor.fragments.ProfileFragment_GeneratedInjector;
import com.mivinor.fragments.StatsFragment_GeneratedInjector;
import com.mivinor.goal.GoalActivity_GeneratedInjector;
import com.mivinor.goal.GoalLoadingFragment_GeneratedInjector;
import com.mivinor.goal.GoalParentFragment_GeneratedInjector;
import com.mivinor.goal.GoalViewModel_HiltModules;
import com.mivinor.goal.StartTrackerActivity_GeneratedInjector;
import com.mivinor.helpers.HomeworkManagerEntryPoint;
import com.mivinor.helpers.NotificationMessageReceiver_GeneratedInjector;
import com.mivinor.journal.JournalContainerActivity_GeneratedInjector;
import com.mivinor.journey.JourneyViewModel_HiltModules;
import com.mivinor.journey.LegacyJourneyActivity_GeneratedInjector;
import com.mivinor.journey_steps.JourneyStepsDetailActivity_GeneratedInjector;
import com.mivinor.journey_steps.JourneyStepsViewModel_HiltModules;
import com.mivinor.reading.PdfFlutterActivity;
import com.mivinor.registration.RegistrationActivity_GeneratedInjector;
import com.mivinor.registration.selfRegistration.SelfRegistrationFragment_GeneratedInjector;
import com.mivinor.registration.selfRegistration.SelfRegistrationViewModel_HiltModules;
import com.mivinor.skillbuilder.HistoryFragment_GeneratedInjector;
import com.mivinor.skillbuilder.SkillBuilderActivity_GeneratedInjector;
import com.mivinor.skillbuilder.WorksheetDetailActivity_GeneratedInjector;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity_GeneratedInjector;
import com.mivinor.skillbuilder.abc.AbcSkillBuilderViewModel_HiltModules;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsFragment_GeneratedInjector;
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsViewModel_HiltModules;
import com.mivinor.sponsored_content.SponsoredContentActivity_GeneratedInjector;
import com.mivinor.streak.ActivityCompletionVariantBStreakActivity_GeneratedInjector;
import com.mivinor.streak.StreakViewModel_HiltModules;
import com.mivinor.streak.survey.PostSurveyFragment_GeneratedInjector;
import com.mivinor.streak.survey.PostSurveySDOHActivity_GeneratedInjector;
import com.mivinor.streak.survey.PostSurveySDOHFragment_GeneratedInjector;
import com.mivinor.streak.survey.PostSurveyTierActivity_GeneratedInjector;
import com.mivinor.streak.survey.PostSurveyViewModel_HiltModules;
import com.mivinor.streak.survey.SuggestedActivitiesFragment_GeneratedInjector;
import com.mivinor.survey.HomeworkSurveyFragment_GeneratedInjector;
import com.mivinor.survey.SurveyActivity_GeneratedInjector;
import com.mivinor.survey.SurveyCommentsFragment_GeneratedInjector;
import com.mivinor.survey.SurveyFlutterActivity;
import com.mivinor.survey.SurveySendFragment_GeneratedInjector;
import com.mivinor.survey.SurveyViewModel_HiltModules;
import com.mivinor.todo.ToDoFragment_GeneratedInjector;
import com.mivinor.todo.ToDoViewModel_HiltModules;
import com.mivinor.trackers.SubjectiveMetricFragment_GeneratedInjector;
import com.mivinor.viewmodel.HomeViewModel_HiltModules;
import com.mivinor.viewmodel.HomeworkViewModel_HiltModules;
import com.mivinor.viewmodel.OnBoardingViewModel_HiltModules;
import com.mivinor.viewmodel.PdfViewModel_HiltModules;
import com.mivinor.views.TimePickerFragment_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder only: the nested types are what Dagger reads, and the outer class carries no state or
 * behaviour of its own.
 */
public final class MivinorApplication_HiltComponents {
  /**
   * The private constructor blocks instantiation, because the class exists only as a namespace for
   * the nested components and modules.
   */
  private MivinorApplication_HiltComponents() {
  }

  /**
   * Installed in SingletonC, so the root is the parent of ActivityRetainedC; remove it from
   * SingletonC's module list and no activity-retained scope, and with it no activity or ViewModel
   * injection, can be built.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Lets Hilt's component managers ask for the generic ActivityRetainedComponentBuilder while
     * Dagger supplies ActivityRetainedC.Builder; the same pattern repeats in every builder module
     * below.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes each ActivityC a child of the retained component
   * and lets activity bindings see retained-scope bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ServiceC is a direct child of the root and does not pass through
   * the activity-retained level.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC beside ActivityCBuilderModule, so ViewModelC and ActivityC are
   * siblings and a ViewModel cannot depend on activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a plain ViewC can reach activity bindings but nothing from
   * FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC; a fragment component is always created under the activity component of
   * its host activity.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, which is the only route to a ViewWithFragmentC and gives such views
   * access to fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          SharedPrefStorageModule.class,
          SingletonHelpersModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MivinorApplication_GeneratedInjector,
      HomeworkManagerEntryPoint,
      PdfFlutterActivity.HomeworkManagerEntryPoint,
      SurveyFlutterActivity.HomeworkManagerEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Child of SingletonC that holds one KeyModule per ViewModel, sixteen in all, which register the
   * names of the ViewModels that may be built through Hilt. Each KeyModule here has a matching
   * BindsModule in ViewModelC, and the two lists must stay in step: a ViewModel with only one of
   * the pair will not be created by the Hilt factory. The lifecycle module and entry point give
   * the retained lifecycle, and the two builder modules make this the parent of ActivityC and
   * ViewModelC.
   */
  @Subcomponent(
      modules = {
          AbcSkillBuilderViewModel_HiltModules.KeyModule.class,
          AssignedActivityInfoViewModel_HiltModules.KeyModule.class,
          AudioPlayerViewModel_HiltModules.KeyModule.class,
          ChallengingBeliefsViewModel_HiltModules.KeyModule.class,
          GoalViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          HomeworkViewModel_HiltModules.KeyModule.class,
          JourneyStepsViewModel_HiltModules.KeyModule.class,
          JourneyViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          OnBoardingViewModel_HiltModules.KeyModule.class,
          PdfViewModel_HiltModules.KeyModule.class,
          PostSurveyViewModel_HiltModules.KeyModule.class,
          SelfRegistrationViewModel_HiltModules.KeyModule.class,
          StreakViewModel_HiltModules.KeyModule.class,
          SurveyViewModel_HiltModules.KeyModule.class,
          ToDoViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Extends Hilt's generic builder so the retained-component manager can create this component
    // through the binding declared in ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no extra modules, so the notification message receiver it injects
   * sees only root-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements NotificationMessageReceiver_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Obtained through the ServiceComponentBuilderEntryPoint on SingletonC and the binding in
     * ServiceCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Built once per ViewModel request; each BindsModule puts its ViewModel into the map that
   * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. Because this component sits
   * under ActivityRetainedC, its bindings can use root and retained-scope objects but not
   * activity, fragment or view ones. It lists the same sixteen ViewModels as the KeyModules in
   * ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          AbcSkillBuilderViewModel_HiltModules.BindsModule.class,
          AssignedActivityInfoViewModel_HiltModules.BindsModule.class,
          AudioPlayerViewModel_HiltModules.BindsModule.class,
          ChallengingBeliefsViewModel_HiltModules.BindsModule.class,
          GoalViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          HomeworkViewModel_HiltModules.BindsModule.class,
          JourneyStepsViewModel_HiltModules.BindsModule.class,
          JourneyViewModel_HiltModules.BindsModule.class,
          OnBoardingViewModel_HiltModules.BindsModule.class,
          PdfViewModel_HiltModules.BindsModule.class,
          PostSurveyViewModel_HiltModules.BindsModule.class,
          SelfRegistrationViewModel_HiltModules.BindsModule.class,
          StreakViewModel_HiltModules.BindsModule.class,
          SurveyViewModel_HiltModules.BindsModule.class,
          ToDoViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Created through the ViewModelComponentBuilder binding from ViewModelCBuilderModule, which
    // HiltViewModelFactory requests.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-activity component whose modules add the activity bindings, the default ViewModel factory
   * and NavigationModule, so navigation bindings can use the activity. It implements one injector
   * per injectable activity, and an activity not named in this list has no injector here. The two
   * ViewModel entry points let an activity build its factory, and the builder entry points let
   * fragments and views inside it create their own child components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          NavigationModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements RewardsCardsActivity_GeneratedInjector,
      DashboardTabBarActivity_GeneratedInjector, FullScreenVideoPlayerActivity_GeneratedInjector,
      JournalActivity_GeneratedInjector, LoggedInBaseActivity_GeneratedInjector,
      Login2Activity_GeneratedInjector, LoginActivity_GeneratedInjector,
      NotificationActivity_GeneratedInjector, NotificationSettingsActivity_GeneratedInjector,
      OnBoardingActivity_GeneratedInjector, ProfileActivity_GeneratedInjector, SplashActivity_GeneratedInjector, ActivityInfoActivity_GeneratedInjector, AudioPlayerActivity_GeneratedInjector, BreathingActivity_GeneratedInjector, GoalActivity_GeneratedInjector, StartTrackerActivity_GeneratedInjector, JournalContainerActivity_GeneratedInjector, LegacyJourneyActivity_GeneratedInjector, JourneyStepsDetailActivity_GeneratedInjector, RegistrationActivity_GeneratedInjector, SkillBuilderActivity_GeneratedInjector, WorksheetDetailActivity_GeneratedInjector, AbcSkillBuilderActivity_GeneratedInjector, SponsoredContentActivity_GeneratedInjector, ActivityCompletionVariantBStreakActivity_GeneratedInjector, PostSurveySDOHActivity_GeneratedInjector, PostSurveyTierActivity_GeneratedInjector, SurveyActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Requested as ActivityComponentBuilder by the activity component manager through
    // ActivityRetainedC, which exposes ActivityComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Per-fragment component, child of ActivityC, so a fragment can use activity, retained and root
   * bindings. It implements one injector per injectable fragment; a fragment missing from this
   * list cannot be injected. FragmentEntryPoint supplies the default ViewModel factory for
   * fragments, and ViewWithFragmentComponentBuilderEntryPoint lets views inside a fragment create
   * ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FeatsFragment_GeneratedInjector,
      ZeroStateCardsFragment_GeneratedInjector, RewardsFragment_GeneratedInjector,
      NFActivitiesDecisionFragment_GeneratedInjector, AssignedActivityInfoFragment_GeneratedInjector, ReadingWithNoPdfFragment_GeneratedInjector, BreathingFragment_GeneratedInjector, DetailedNotificationFragment_GeneratedInjector, HomeFragment_GeneratedInjector, RegReminderFragment_GeneratedInjector, OnboardingReminderFragment_GeneratedInjector, ProfileFragment_GeneratedInjector, StatsFragment_GeneratedInjector, GoalLoadingFragment_GeneratedInjector, GoalParentFragment_GeneratedInjector, SelfRegistrationFragment_GeneratedInjector, HistoryFragment_GeneratedInjector, ChallengingBeliefsFragment_GeneratedInjector, PostSurveyFragment_GeneratedInjector, PostSurveySDOHFragment_GeneratedInjector, SuggestedActivitiesFragment_GeneratedInjector, HomeworkSurveyFragment_GeneratedInjector, SurveyCommentsFragment_GeneratedInjector, SurveySendFragment_GeneratedInjector, ToDoFragment_GeneratedInjector, SubjectiveMetricFragment_GeneratedInjector, TimePickerFragment_GeneratedInjector, FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component for views tied to a fragment; it adds no modules and only inherits bindings
   * from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Leaf component for views tied only to an activity; it adds no modules and inherits from
   * ActivityC, so fragment bindings are out of reach here.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
