/*
 * Loads a brochure's details and its page list in parallel on the background dispatcher, keeps the
 * details in a field and publishes the current page's name as a state flow. saveImage writes a
 * bitmap as a PNG into a clipboard folder under filesDir, then stores a ClipboardItem built from
 * the loaded brochure through the DAO. Every outcome, good or bad, is announced by emitting Unit
 * on one shared flow. saveImage needs the brochure fetch to have succeeded first; otherwise it
 * only emits.
 */
package com.torritro.folderfan.feature.brochure.pagecutter

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvent2
import dispatchers.AppDispatchers
import network.ApiResult
import models.BrochureModels
import brochure.BrochureRepository
import clipboard.ClipboardItem
import clipboard.ClipboardDao
import page.PageRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class BrochurePageCutterViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val dispatchers: AppDispatchers,
    private val filesDir: File,
    private val brochureRepository: BrochureRepository,
    private val pageRepository: PageRepository,
    private val clipboardDao: ClipboardDao,
    private val analytics: Analytics
) : ViewModel() {

    /**
     * Set only when the brochure fetch succeeds; null until then, and saveImage treats null as
     * nothing to save.
     */
    private var brochure: BrochureModels.BrochureDetails? = null

    private val pageNameState = MutableStateFlow<String?>(null)
    val pageName = pageNameState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until current collectors take the value, and an
     * event emitted while nobody collects is lost.
     */
    private val eventChannel = MutableSharedFlow<Unit>()
    val events = eventChannel.asSharedFlow()

    init {
        loadBrochure()
    }

    private fun loadBrochure() {
        // Missing this argument throws IllegalStateException during construction, before any
        // request starts.
        val brochureId = checkNotNull(savedStateHandle.get<String>("brochureId"))
        viewModelScope.launch(dispatchers.background) {
            coroutineScope {
                // Both requests start before either is awaited, so they run concurrently; their
                // results are then handled brochure first, pages second.
                val brochureResponse = async { brochureRepository.fetchBrochure(brochureId) }
                val pagesResponse = async { pageRepository.fetchPages(brochureId) }
                brochureResponse.await().also { result ->
                    when (result) {
                        is ApiResult.Success -> brochure = result.data
                        is ApiResult.Error -> eventChannel.emit(Unit)
                    }
                }
                pagesResponse.await().also { result ->
                    when (result) {
                        is ApiResult.Success -> pageNameState.update {
                            // The saved index picks the page, e.g. currentPage 2 selects the third
                            // entry, so it must lie within the fetched list's bounds.
                            val currentPage = checkNotNull(savedStateHandle.get<Number>("currentPage"))
                            result.data[currentPage.toInt()].name
                        }
                        is ApiResult.Error -> eventChannel.emit(Unit)
                    }
                }
            }
        }
    }

    fun saveImage(image: Bitmap) {
        viewModelScope.launch(dispatchers.background) {
            // Reads the field once; a brochure that hasn't loaded ends the save with just an
            // event.
            val brochure = brochure ?: run {
                eventChannel.emit(Unit)
                return@launch
            }
            // On IOException nothing is saved and the event is still emitted.
            try {
                val directory = File(filesDir, "clipboard")
                directory.mkdirs()
                // A millisecond timestamp names the file.
                val imageFile = File(directory, "${System.currentTimeMillis()}.png")

                FileOutputStream(imageFile).apply {
                    // Android ignores the quality value for PNG, which is lossless.
                    image.compress(Bitmap.CompressFormat.PNG, 90, this)
                    flush()
                    close()
                }

                val clipboardItem = ClipboardItem(
                    file = imageFile,
                    brochureName = brochure!!.title,
                    startDate = Date.from(brochure!!.startDate.toInstant()),
                    endDate = Date.from(brochure!!.endDate.toInstant()),
                    publisher = brochure!!.publisher,
                    largeBrochureImageUrl = brochure!!.images.large,
                    mediumBrochureImageUrl = brochure!!.images.medium,
                    smallBrochureImageUrl = brochure!!.images.small
                )
                clipboardDao.save(clipboardItem)
                // Success emits the same Unit as the failure paths.
                eventChannel.emit(Unit)
            } catch (ex: IOException) {
                eventChannel.emit(Unit)
            }
        }
    }

    fun trackClipboardOpen() {
        analytics.track(AnalyticsEvent2.BROCHURE_CLIPBOARD)
    }
}
