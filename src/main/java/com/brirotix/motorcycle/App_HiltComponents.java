/*
 * Defines the Dagger component tree Hilt uses for this app. The root is a @Singleton component,
 * SingletonC, with subcomponents for the activity-retained, activity, fragment, view,
 * view-with-fragment, view-model and service lifetimes. Each subcomponent is paired with a small
 * module: its subcomponents attribute attaches the child under whichever component installs it,
 * and its @Binds method exposes the child's Builder as the matching Hilt builder type. The parents
 * follow the modules lists. SingletonC installs the ActivityRetained and Service builders,
 * ActivityRetainedC installs Activity and ViewModel, ActivityC installs Fragment and View, and
 * FragmentC installs ViewWithFragment. A child can reach every binding of its ancestors.
 */
package com.brirotix.motorcycle;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.brirotix.motorcycle.di.ApiInterfaceModule;
import com.brirotix.motorcycle.di.ChangeLogDaoModule;
import com.brirotix.motorcycle.di.CommandDaoModule;
import com.brirotix.motorcycle.di.DataStoreModule;
import com.brirotix.motorcycle.di.DatabaseModule;
import com.brirotix.motorcycle.di.DeviceDaoModule;
import com.brirotix.motorcycle.di.NetworkModule;
import com.brirotix.motorcycle.di.NotificationDaoModule;
import com.brirotix.motorcycle.di.PermissionDaoModule;
import com.brirotix.motorcycle.di.SmsModule;
import com.brirotix.motorcycle.viewmodel.ApiViewModel_HiltModules;
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel_HiltModules;
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel_HiltModules;
import com.brirotix.motorcycle.viewmodel.MainViewModel_HiltModules;
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel_HiltModules;
import com.brirotix.motorcycle.viewmodel.SmsViewModel_HiltModules;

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
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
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
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Generated class. Represents the Hilt Component hierarchy.
 */
public final class App_HiltComponents {
  /**
   * The private constructor keeps the class from being instantiated, so it serves only as a
   * namespace for the nested component and module types.
   */
  private App_HiltComponents() {
  }

  /**
   * Listing ViewWithFragmentC here makes it a child of the component that installs this module,
   * which is FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  public interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Has no members of its own; every builder method comes from ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * ActivityC installs this module, so FragmentC becomes a child of the activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  public interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installs the view-with-fragment builder module. Its entry-point interfaces let Hilt's managers
   * pull the fragment's default view model factory and the ViewWithFragmentC builder out of a
   * FragmentC instance.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ActivityC installs this module, so plain views get their component from the activity and not
   * from a fragment.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  public interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Because its parent is ActivityC and not FragmentC, fragment-scoped bindings are out of reach
   * from it.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC installs this module, so ViewModelC sits under the retained component and
   * not under ActivityC, and activity-scoped bindings are out of reach for view models.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  public interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Each view model's BindsModule is installed here, while its KeyModule is in ActivityRetainedC,
   * so every view model appears in both lists. ViewModelFactoriesEntryPoint is how
   * HiltViewModelFactory reads these bindings from an instance.
   */
  @Subcomponent(
      modules = {
          ApiViewModel_HiltModules.BindsModule.class,
          DataStoreViewModel_HiltModules.BindsModule.class,
          DatabaseViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          MapDataStoreViewModel_HiltModules.BindsModule.class,
          SmsViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC installs this module, which makes each activity component a child of the
   * retained component.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  public interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Implementing MainActivity_GeneratedInjector is what lets Hilt_MainActivity.inject cast this
   * component and call injectMainActivity. The builder entry points let the fragment and view
   * component managers create children from an ActivityC instance.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * SingletonC installs this module, making the retained component a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  public interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Holds the view models' KeyModules, the SavedStateHandle module and the retained-lifecycle
   * module. It also installs both the Activity and ViewModel builder modules, so these two child
   * kinds share this parent and its retained-scoped bindings.
   */
  @Subcomponent(
      modules = {
          ApiViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          DataStoreViewModel_HiltModules.KeyModule.class,
          DatabaseViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          MapDataStoreViewModel_HiltModules.KeyModule.class,
          SmsViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * SingletonC installs this module, making ServiceC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  public interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Declares no modules of its own, so whatever it injects into ForegroundService resolves through
   * SingletonC. Implementing ForegroundService_GeneratedInjector is what lets
   * Hilt_ForegroundService.inject cast it.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ForegroundService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The root component and its single instance-wide scope. It installs the app's data, network and
   * SMS modules, the WorkManager factory wrapper and SmsProcessingWorker_HiltModule, so the
   * worker's assisted factory lands in the root's multibound map. Implementing
   * App_GeneratedInjector lets it inject App.
   */
  @Singleton
  @Component(
      modules = {
          ApiInterfaceModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          ChangeLogDaoModule.class,
          CommandDaoModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          DeviceDaoModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          NetworkModule.class,
          NotificationDaoModule.class,
          PermissionDaoModule.class,
          SmsModule.class,
          SmsProcessingWorker_HiltModule.class
      }
  )
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
