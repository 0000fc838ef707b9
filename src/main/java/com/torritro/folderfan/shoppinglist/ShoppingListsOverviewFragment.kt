/*
 * Hosts a Compose navigation graph inside a fragment, so the shopping-list overview, a list's
 * detail, its settings, product adding and product detail screens all swap within one view. Route
 * arguments travel as strings and are parsed back to Long ids when each destination is built. Two
 * back stacks are in play: moves between these screens go through the Compose controller created
 * here, while leaving the whole flow uses the fragment's own navigation controller. An analytics
 * event is logged whenever the fragment resumes.
 */
package com.torritro.folderfan.shoppinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import dd.ShoppingListDetailScreen
import fd.ProductDetailScreen
import fd.ProductsScreen
import id.ShoppingListsScreen
import javax.inject.Inject
import ld.ListSettingsScreen
import nd.AppTheme
import ra.Analytics
import ra.AnalyticsScreen

/**
 * Hilt fills the injected field when the fragment attaches, which happens before onResume reads
 * it.
 */
@AndroidEntryPoint
class ShoppingListsOverviewFragment : Fragment() {

    @Inject
    lateinit var analytics: Analytics

    /**
     * findNavController runs only when the lambda is invoked, not when the fragment is
     * constructed, so it reaches the fragment's host controller and pops this whole fragment
     * rather than one inner screen.
     */
    val navigateBack: () -> Unit = {
        findNavController().navigateUp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ComposeView takes the place of an inflated layout, so the inflater and container go
        // unused.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // rememberNavController keeps the same controller across recompositions, so
                    // the inner back stack survives redraws.
                    val navController = rememberNavController()
                    NavHost(
                        navController = navController,
                        startDestination = OverviewRoute.pattern(),
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // The top screen gets the fragment-level navigateBack, so backing out of
                        // the first destination leaves the fragment instead of leaving an empty
                        // inner stack.
                        composable(route = OverviewRoute.pattern()) {
                            ShoppingListsScreen(
                                navigateTo = { shoppingList ->
                                    navController.navigate(
                                        ShoppingListRoute.route(
                                            listId = shoppingList.id,
                                            listName = shoppingList.name
                                        )
                                    )
                                },
                                navigateBack = navigateBack
                            )
                        }
                        composable(route = ShoppingListRoute.pattern()) {
                            // A missing argument makes requireNotNull throw
                            // IllegalArgumentException, and a non-numeric listId makes toLong
                            // throw NumberFormatException, so the route must always carry both
                            // values.
                            val listId = requireNotNull(it.arguments?.getString("listId"))
                            val listName = requireNotNull(it.arguments?.getString("listName"))
                            ShoppingListDetailScreen(
                                listId = listId.toLong(),
                                listName = listName,
                                navigateBack = { navController.navigateUp() },
                                navigateToSettings = { id -> navController.navigate(ListSettingsRoute.route(id)) },
                                navigateToAdd = { id -> navController.navigate(ProductRoute.route(id)) },
                                navigateToDetails = { id -> navController.navigate(ProductDetailRoute.route(id)) }
                            )
                        }
                        composable(route = ListSettingsRoute.pattern()) {
                            ListSettingsScreen(
                                listId = requireNotNull(it.arguments?.getString("listId")).toLong(),
                                navigateBack = { navController.navigateUp() },
                                // After deletion the whole shopping list flow is left via the fragment's navigation
                                deleteShoppingList = { findNavController().navigateUp() }
                            )
                        }
                        composable(route = ProductRoute.pattern()) {
                            ProductsScreen(
                                listId = requireNotNull(it.arguments?.getString("listId")).toLong(),
                                navigateBack = { navController.navigateUp() }
                            )
                        }
                        // Same string-to-Long parsing as the other destinations, but here the key
                        // is productId, which the route built by ProductDetailRoute.route must
                        // supply.
                        composable(route = ProductDetailRoute.pattern()) {
                            ProductDetailScreen(
                                productId = requireNotNull(it.arguments?.getString("productId")).toLong(),
                                navigateBack = { navController.navigateUp() }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this fragment from another screen logs
        // MY_LIST again.
        analytics.logEvent(AnalyticsScreen.MY_LIST)
    }
}
