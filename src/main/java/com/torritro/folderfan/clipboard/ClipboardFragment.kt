/*
 * Shows a Compose screen in a fragment where tapping share on an item stores its image URI, asks
 * for write-external-storage permission, and on a grant copies the image into the device's image
 * store and opens a share chooser. The permission helper is built in onCreate and its
 * permissionResult LiveData is observed in onViewCreated, so onCreate has to run first. shareUri
 * carries state from the click to the later permission result. A denial shows either a rationale
 * or an error snackbar.
 */
package com.torritro.folderfan.clipboard

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.navigation.fragment.findNavController
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.LocalAnalytics
import com.torritro.allefolders.R
import com.torritro.folderfan.databinding.FragmentClipboardBinding
import com.torritro.folderfan.externalstorage.WriteExternalStoragePermissionResult
import com.torritro.folderfan.externalstorage.WriteExternalStoragePermissionSetup
import dagger.hilt.android.AndroidEntryPoint
import java.io.FileNotFoundException
import javax.inject.Inject
import logging.Logger
import snackbar.SnackbarHelper
import theme.AppTheme
import util.DebugMode
import util.ErrorReporter
import util.viewBinding

@AndroidEntryPoint
class ClipboardFragment : BaseFragment(R.layout.fragment_clipboard) {
    @Inject
    lateinit var analytics: Analytics

    private val binding by viewBinding(FragmentClipboardBinding::bind)
    private lateinit var writeExternalStoragePermissionSetup: WriteExternalStoragePermissionSetup
    /**
     * Set by the share click before the permission request and read when Granted arrives, so if
     * several clicks come before a result, the last tapped item is shared.
     */
    private var shareUri: Uri? = null

    /**
     * Result values other than Granted and Denied fall through without any feedback.
     */
    private fun onWriteExternalStoragePermissionResult(result: WriteExternalStoragePermissionResult) {
        if (result == WriteExternalStoragePermissionResult.Granted) {
            shareImage(shareUri)
        } else if (result == WriteExternalStoragePermissionResult.Denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            ) {
                // if the user has denied it once, explain why we need permission
                SnackbarHelper.show(
                    requireActivity(),
                    binding.composeView,
                    R.string.clipboard_share_advice
                )
            } else {
                // if not, show the share error
                SnackbarHelper.show(
                    requireActivity(),
                    binding.composeView,
                    R.string.clipboard_share_error
                )
            }
        }
    }

    private fun requestWriteStoragePermission() {
        writeExternalStoragePermissionSetup.request()
    }

    /**
     * Both failure paths show the same error snackbar and return early; the exception is reported
     * only when debug mode is on.
     */
    private fun shareImage(shareUri: Uri?) {
        if (shareUri == null) {
            SnackbarHelper.show(
                requireActivity(),
                binding.composeView,
                R.string.clipboard_share_error
            )
            if (DebugMode.isEnabled) {
                ErrorReporter.report(FileNotFoundException("ClipboardFragment: Uri is null!"))
            }
            return
        }

        // Copies the file at the URI's path into the device image store under the title
        // "brochure". The returned string is the new entry's content URI, or null when the insert
        // fails.
        val uri = MediaStore.Images.Media.insertImage(
            context?.contentResolver,
            shareUri.path,
            "brochure",
            null
        )

        if (uri == null) {
            SnackbarHelper.show(
                requireActivity(),
                binding.composeView,
                R.string.clipboard_share_error
            )
            if (DebugMode.isEnabled) {
                ErrorReporter.report(FileNotFoundException("MediaStore.Images.Media.insertImage returned null! shareUri: $shareUri"))
            }
            return
        }

        // Shares the new image-store URI rather than the original shareUri, so the receiving app
        // gets a content URI.
        ShareCompat.IntentBuilder.from(requireActivity())
            .setType("image/*")
            .setStream(Uri.parse(uri))
            .setChooserTitle(R.string.brochure_share_title)
            .startChooser()

        Logger.log("Share $uri from $shareUri")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with the activity's result registry and adding the helper as a lifecycle
        // observer here makes it exist before onViewCreated reads permissionResult. Reading the
        // lateinit field any earlier would throw.
        val registry = requireActivity().activityResultRegistry
        writeExternalStoragePermissionSetup = WriteExternalStoragePermissionSetup(registry)
        lifecycle.addObserver(writeExternalStoragePermissionSetup)
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so it can track more than once per visit, for example after
        // returning from the share chooser.
        analytics.track(AnalyticsEvent.CLIPBOARD)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.composeView.setContent {
            CompositionLocalProvider(
                LocalAnalytics provides analytics
            ) {
                AppTheme {
                    // The click stores the item's imageUrl as a URI before requesting permission,
                    // because the result arrives later through the observed LiveData.
                    NotificationsScreen(
                        onShareImageClick = {
                            shareUri = Uri.parse(it.imageUrl)
                            requestWriteStoragePermission()
                        },
                        onTopbarBackClick = {
                            findNavController().navigateUp()
                        }
                    )
                }
            }
        }

        // Observed with viewLifecycleOwner, so the callback, which uses binding, runs only while
        // the view exists.
        writeExternalStoragePermissionSetup.permissionResult.observe(viewLifecycleOwner, ::onWriteExternalStoragePermissionResult)
    }
}
