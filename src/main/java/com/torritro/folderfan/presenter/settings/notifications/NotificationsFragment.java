package com.torritro.folderfan.presenter.settings.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.NotificationIntents;
import com.torritro.folderfan.common.adapter.HolderAdapter;
import com.torritro.folderfan.common.base.BaseFragment;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Notification settings: the general alert and a switch per favourite shop, each change sent to
 * the server; while the system blocks the app's notifications, one row that opens the system
 * settings instead. (NotificationsFragment.kt is another version's copy of this screen.)
 */
public final class NotificationsFragment extends BaseFragment {

    @Inject
    public NotificationSettingsPresenter presenter;

    private final HolderAdapter adapter = new HolderAdapter(Arrays.asList(
            GeneralNotificationItem.Delegate.INSTANCE, new NotificationItemDelegate(), DisabledNotificationsItem.Delegate.INSTANCE));

    public NotificationsFragment() {
        super(R.layout.fragment_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.refresh_layout).setEnabled(false);
        View progress = view.findViewById(R.id.progress_bar);
        getDisposables().addAll(
                presenter.getItems().subscribe(adapter),
                presenter.getViewState().subscribe(loading -> progress.setVisibility(loading ? View.VISIBLE : View.GONE)),
                presenter.getErrors().subscribe(error -> Toast.makeText(getContext(), R.string.base_error, Toast.LENGTH_SHORT).show()),
                presenter.getOpenNotificationSettings().subscribe(it -> startActivity(NotificationIntents.createNotificationSettingsIntent(requireContext()))),
                presenter.getDisposableProvider().invoke());
    }

    /** On each return, from the system settings too, the presenter learns whether the app may notify. */
    @Override
    public void onResume() {
        super.onResume();
        presenter.getPushEnabledState().onNext(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled());
    }
}
