package com.torritro.folderfan.injection;

import com.torritro.folderfan.EditProductActivityComponent;
import com.torritro.folderfan.ShoppingListChooserInjector;
import com.torritro.folderfan.ShoppingListDetailsInjector;
import com.torritro.folderfan.ShoppingListOptionsInjector;
import com.torritro.folderfan.activities.CategorySubcomponentInjector;
import com.torritro.folderfan.activities.ShoppingListSubcomponentInjector;
import com.torritro.folderfan.clipboard.ClipboardScreen;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.db.ClipboardDao;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.features.shoppinglist.ShoppingListFragment;
import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity;
import com.torritro.folderfan.presenter.shoppinglist.details.ShoppingListDetailsActivity;
import com.torritro.folderfan.presenter.shoppinglist.edit.EditProductActivity;
import com.torritro.folderfan.presenter.shoppinglist.options.ShoppingListOptionsActivity;
import com.torritro.folderfan.repository.ShoppingListRepository;
import com.torritro.folderfan.shoppinglists.ShoppingListsScreen;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The shopping-list and clipboard screens' injectors, and the repository and DAO they read. */
@Module(subcomponents = {CategorySubcomponentInjector.class, ShoppingListSubcomponentInjector.class,
        ShoppingListChooserInjector.class, ShoppingListDetailsInjector.class, ShoppingListOptionsInjector.class,
        EditProductActivityComponent.class})
public abstract class ShoppingBindings {
    @Binds @IntoMap @ClassKey(ShoppingListsScreen.class)
    abstract AndroidInjector.Factory<?> bindListsScreen(CategorySubcomponentInjector.Builder f);

    @Binds @IntoMap @ClassKey(ShoppingListFragment.class)
    abstract AndroidInjector.Factory<?> bindListFragment(ShoppingListSubcomponentInjector.Builder f);

    @Binds @IntoMap @ClassKey(ShoppingListChooserActivity.class)
    abstract AndroidInjector.Factory<?> bindChooser(ShoppingListChooserInjector.Builder f);

    @Binds @IntoMap @ClassKey(ShoppingListDetailsActivity.class)
    abstract AndroidInjector.Factory<?> bindDetails(ShoppingListDetailsInjector.Builder f);

    @Binds @IntoMap @ClassKey(ShoppingListOptionsActivity.class)
    abstract AndroidInjector.Factory<?> bindOptions(ShoppingListOptionsInjector.Builder f);

    @Binds @IntoMap @ClassKey(EditProductActivity.class)
    abstract AndroidInjector.Factory<?> bindEditProduct(EditProductActivityComponent.Factory f);

    @ContributesAndroidInjector
    abstract ClipboardScreen clipboardScreen();

    @Provides
    static ShoppingListRepository provideShoppingListRepository(TorriTroDatabase database, SchedulerProvider schedulers) {
        return new ShoppingListRepository(database.getUserDao(), schedulers);
    }

    @Provides
    static ClipboardDao provideClipboardDao(TorriTroDatabase database) {
        return database.getClipboardDao();
    }
}
