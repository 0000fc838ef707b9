/*
 * Contract that the main screen implements: progress and refresh indicators, opening a brochure by
 * id, title and source, and showing a folder section or an empty state.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.api.models.BrochureOpenSource;
import com.torritro.folderfan.common.FolderSection;
import com.torritro.folderfan.common.base.ToolbarHelper;

public interface MainView extends ToolbarHelper {

  void showProgress(boolean show);

  void setRefreshing(boolean refreshing);

  void openBrochure(String brochureId, String brochureTitle, BrochureOpenSource source);

  void showItems(FolderSection section);

  void showEmptyState();
}
