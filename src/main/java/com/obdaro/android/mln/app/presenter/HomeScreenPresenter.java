/*
 * Builds and maintains the home-screen stream: the active selector style turns the filtered
 * categories, optional front-page ad, weather link and alerts into a list of stream items. The
 * content alert and live-tile alert always sit at positions 0 and 1, and flexible items are
 * flipped between wide and small so the small items fill whole rows. Changes to weather visibility
 * or style rebuild the list and push a full copy to the view, while alert inserts and item
 * removals are sent as single-index updates. Attaching a view starts push monitoring, each push
 * refreshes the alerts, and detaching stops it.
 */
package com.obdaro.android.mln.app.presenter;

import android.support.annotation.Nullable;

import com.obdaro.android.mln.app.data.ads.NativeBoxAd;
import com.obdaro.android.mln.app.interactor.PushNotificationInteractor;
import com.obdaro.android.mln.app.ui.homescreen.SelectorStyle;
import com.obdaro.android.mln.app.ui.homescreen.SelectorStyleType;
import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;
import com.obdaro.android.mln.app.ui.stream.data.ContentAlertStreamData;
import com.obdaro.android.mln.app.ui.stream.data.LiveTileStreamData;
import com.obdaro.android.mln.app.ui.stream.util.StreamDataUtils;
import com.obdaro.android.mln.content.data.PushMessage;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.content.utility.Categories;
import com.obdaro.mlndata.content.utility.Subcategories;
import com.obdaro.mlndata.uri.MlnJumpUri;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HomeScreenPresenter implements PushNotificationInteractor.Receiver {
  public static final String TAG = HomeScreenPresenter.class.getSimpleName();
  private static final String LIVE_TILE_ALERT_ID = TAG + ".LIVE_TILE_ALERT_ID";
  private static final String CONTENT_ALERT_ID = TAG + ".CONTENT_ALERT_ID";

  /**
   * Used both as the column count sent to the view and as the row width when balancing small
   * items.
   */
  private static final int MAX_COLUMNS = 2;

  private final PushNotificationInteractor pushNotificationInteractor;
  private boolean showWeather;
  private boolean useWideScreenLayout;
  private ImmutableList<Category> categoryList = ImmutableList.of();
  private final StreamData.Remover remover;
  private final List<StreamData> contentList;
  private final ContentAlertStreamData contentAlert;
  private final LiveTileStreamData liveTileAlert;
  private WeakReference<View> viewRef = new WeakReference<>(null);
  @Nullable private final MlnUri currentWeatherUri;
  private SelectorStyle style;
  private final SelectorStyleType initialType;
  private SelectorStyleType styleType;
  private final Optional<NativeBoxAd> frontPageBoxNativeAd;

  public HomeScreenPresenter(List<Category> categories, PushNotificationInteractor pushNotificationInteractor, Optional<NativeBoxAd> frontPageBoxNativeAd, boolean showWeather, @Nullable String activeStyle, boolean useWideScreenLayout) {
    this.showWeather = showWeather;
    this.pushNotificationInteractor = pushNotificationInteractor;
    this.useWideScreenLayout = useWideScreenLayout;
    this.frontPageBoxNativeAd = frontPageBoxNativeAd;

    // Given to every stream item so an item can take itself out of the list through removeData.
    this.remover = new StreamData.Remover() {
      @Override
      public void remove(StreamData data) {
        removeData(data);
      }
    };
    this.contentList = new ArrayList<>();

    currentWeatherUri = getCurrentWeatherUri(categories);

    // Should we clobber the initial type if the passed one is invalid?
    initialType = SelectorStyleType.parseStyle(activeStyle);
    // styleType is still null here, so the style is always applied; the stream list it builds is
    // replaced by the rebuild at the end of the constructor, once categories and alert items
    // exist.
    setStyle(activeStyle);
    categoryList = parseCategories(categories);

    contentAlert = new ContentAlertStreamData(remover, CONTENT_ALERT_ID, new MlnJumpUri(SubcategoryType.PUSH));
    liveTileAlert = new LiveTileStreamData(remover, LIVE_TILE_ALERT_ID);

    buildStreamList();
  }

  public void toggleWeatherVisibility() {
    showWeather = !showWeather;
    buildStreamList();
    updateViewList();
  }

  public void setStyle(@Nullable String activeStyle) {
    SelectorStyleType newType;
    // A null or empty name falls back to the style chosen at construction; otherwise the name is
    // upper-cased in Locale.US so a lower-case name matches its enum constant, and an unknown name
    // makes valueOf throw IllegalArgumentException.
    if (Strings.isNullOrEmpty(activeStyle)) {
      newType = initialType;
    } else {
      newType = SelectorStyleType.valueOf(activeStyle.toUpperCase(Locale.US));
    }

    // Check if this one is different from the current one.
    if (!newType.equals(styleType)) {
      setStyle(newType, useWideScreenLayout);
      buildStreamList();
      updateViewList();
    }
  }

  /**
   * Re-inserts any alert item that was removed, notifying the view of each insert, then asks the
   * view to redraw the alerts.
   */
  public void refreshAlerts() {
    // Ensure the two alert stream data have been added so the view will display them.
    View view = viewRef.get();
    insertAlerts(view);

    // Then tell the view to refresh them.
    if (view != null) {
      view.refreshAlerts();
    }
  }

  public void removeData(StreamData data) {
    int index = contentList.indexOf(data);
    // Throws IllegalArgumentException if the item is not in the list; the index sent to the view
    // is its position before removal, matching the view's copy.
    Preconditions.checkArgument(index >= 0, "Unable to find StreamData in the current content list");
    contentList.remove(index);

    View view = viewRef.get();
    if (view != null) {
      view.removeData(index);
    }
  }

  public void detach() {
    this.viewRef = new WeakReference<>(null);
    // Push monitoring runs only while a view is attached; attach starts it again.
    pushNotificationInteractor.endMonitoring();
  }

  public void attach(final View view) {
    this.viewRef = new WeakReference<>(view);

    // Every style constant is offered to the view by its enum name, the same form setStyle
    // accepts.
    ImmutableList.Builder<String> styleNameList = ImmutableList.builder();
    for (SelectorStyleType styleType : SelectorStyleType.values()) {
      styleNameList.add(styleType.name());
    }
    view.setStyles(styleNameList.build());
    // To Do - support different column based on orientation
    view.setColumns(MAX_COLUMNS);

    // No view is passed because updateViewList sends the whole list right after, so single-item
    // inserts would be redundant.
    insertAlerts(null);
    updateViewList();

    view.refreshAlerts();
    // Monitoring starts last, once the view has its data, so a push that triggers refreshAlerts
    // finds the alerts in place.
    pushNotificationInteractor.monitorAlerts(this);
  }

  @Override
  public void onNewPush(PushMessage pushMessage) {
    refreshAlerts();
  }

  @Nullable
  private MlnUri getCurrentWeatherUri(List<Category> allCategories) {
    // Takes the first weather subcategory across all categories, in category order; null if there
    // is none, leaving no weather link.
    final Subcategory weatherSubcat = FluentIterable.from(allCategories)
        .transformAndConcat(Categories.TO_SUBCATS)
        .filter(RxDataUtils.filterAsPredicate(Subcategories.getTypeFilter(SubcategoryType.WEATHER)))
        .first()
        .orNull();

    MlnUri result = null;
    if (weatherSubcat != null) {
      result = new MlnNavUri(weatherSubcat.getParent().getId(), weatherSubcat.getId());
    }

    return result;
  }

  private void insertAlerts(@Nullable View view) {
    // Each alert is added only if missing, so repeated refreshes never duplicate it; the content
    // alert takes index 0 and the live tile index 1.
    if (contentList.indexOf(contentAlert) < 0) {
      contentList.add(0, contentAlert);

      if (view != null) {
        view.insertData(0, contentAlert);
      }
    }

    if (contentList.indexOf(liveTileAlert) < 0) {
      contentList.add(1, liveTileAlert);

      if (view != null) {
        view.insertData(1, liveTileAlert);
      }
    }
  }

  private ImmutableList<Category> parseCategories(List<Category> categories) {
    // Keeps only categories that pass the type filter for 1, in their original order.
    return FluentIterable.from(categories)
        .filter(RxDataUtils.filterAsPredicate(Categories.getTypeFilter(1)))
        .toList();
  }

  private void setStyle(SelectorStyleType styleType, boolean useWideScreenLayout) {
    this.styleType = styleType;
    style = SelectorStyleType.createStyleForType(styleType, useWideScreenLayout);
  }

  private void buildStreamList() {
    final List<StreamData> activeStreamList = new ArrayList<>();
    List<StreamData> styleList = style.getStreamList(categoryList, frontPageBoxNativeAd, showWeather, currentWeatherUri, remover);
    activeStreamList.addAll(styleList);
    // Always include the position of the alerts
    activeStreamList.add(0, contentAlert);
    activeStreamList.add(1, liveTileAlert);

    // check if flexible items need to change their wide flag
    fixupFlexibleItems(activeStreamList);

    // Cleared and refilled in place because contentList is final and removeData looks items up in
    // it.
    contentList.clear();
    contentList.addAll(activeStreamList);
  }

  private List<Integer> fixupFlexibleItems(List<StreamData> activeStreamList) {
    // The alerts are already in the list, so they count toward the wide and small totals.
    int wideItemCount = FluentIterable.from(activeStreamList)
        .filter(RxDataUtils.filterAsPredicate(StreamDataUtils.WIDE_FILTER))
        .size();
    int smallItemCount = activeStreamList.size() - wideItemCount;

    ImmutableList.Builder<Integer> updateListBuilder = ImmutableList.builder();
    // Tracks the list position of each element the reverse iterator returns, so the recorded
    // indexes refer to the forward list.
    int index = activeStreamList.size() - 1;
    Iterator<StreamData> reverseIterator = Lists.reverse(activeStreamList).iterator();
    // Toggle flexible items from the end until the small items fill whole rows
    while (smallItemCount % MAX_COLUMNS != 0 && reverseIterator.hasNext()) {
      StreamData streamData = reverseIterator.next();
      if (streamData instanceof StreamData.Flexible) {
        StreamData.Flexible flexible = (StreamData.Flexible) streamData;
        if (flexible.isFlexible()) {
          boolean previousWide = flexible.isWide();
          flexible.setWide(!previousWide);
          updateListBuilder.add(index);

          // A wide item turned small adds one small item; a small item turned wide removes one.
          if (previousWide) {
            ++smallItemCount;
          } else {
            --smallItemCount;
          }
        }
      }

      --index;
    }

    // Holds the list index of each item whose wide flag was flipped, in reverse list order.
    return updateListBuilder.build();
  }

  private void updateViewList() {
    View view = viewRef.get();
    if (view != null) {
      // Sends a copy so later changes to contentList do not alter the list the view holds.
      view.setData(ImmutableList.copyOf(contentList));
      view.setActiveStyle(styleType.name());
    }
  }

  public interface View {
    void setColumns(int columns);

    void setData(List<StreamData> newData);

    void setStyles(List<String> allStyles);

    void setActiveStyle(String activeStyle);

    void refreshAlerts();

    void insertData(int index, StreamData data);

    void removeData(int index);
  }
}
