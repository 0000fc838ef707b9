package com.torritro.folderfan.presenter.settings.disclaimer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.torritro.allefolders.R
import dispatchers.AppDispatchers

/** The disclaimer's text under a bar whose arrow leaves the screen through [movePop]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisclaimerScreen(movePop: () -> Unit) {
    val resources = LocalContext.current.resources
    val viewModel = viewModel { DisclaimerViewModel(DisclaimerRepository(resources), AppDispatchers()) }
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(viewModel) { viewModel.fetchDisclaimer() }
    Column {
        TopAppBar(
            title = { Text(stringResource(R.string.disclaimer_title)) },
            navigationIcon = {
                IconButton(onClick = movePop) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.disclaimer_back))
                }
            }
        )
        val text = when {
            state.isLoading -> null
            state.hasError || state.isEmpty -> stringResource(R.string.disclaimer_unavailable)
            else -> state.disclaimer
        }
        if (text == null) {
            CircularProgressIndicator(Modifier.padding(16.dp))
        } else {
            Text(text, Modifier.verticalScroll(rememberScrollState()).padding(16.dp))
        }
    }
}
