/*
 * A fragment where the user picks an app by typing into an auto-complete field built from an app
 * list. The hosting activity must implement Host, which supplies the interactor that loads the
 * list and receives the chosen id. The list is requested in onStart only while the adapter is
 * empty, and results come back through the Receiver callbacks. A request still in flight is
 * cancelled in onStop. The saved app, when it is in the list, is moved to the top. Submitting an
 * empty field asks the host to remove the fragment, but only when it was created as dismissible.
 */
package com.obdaro.android.mln.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.interactor.AppListLoginInteractor;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.tester.AppInfo;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AppSelectionFragment extends Fragment implements AppListLoginInteractor.Receiver {
    public static final String TAG = AppSelectionFragment.class.getSimpleName();

    /**
     * Argument keys, namespaced by the class name.
     */
    private static final String ARG_DISMISSIBLE = TAG + ".ARG_DISMISSIBLE";
    private static final String ARG_USERNAME = TAG + ".ARG_USERNAME";
    private static final String ARG_PASSWORD = TAG +  ".ARG_PASSWORD";

    private ArrayAdapter<AppInfoWrapper> appNameAdapter;
    private AutoCompleteTextView entryText;
    private ProgressBar progressBar;
    private boolean dismissible;
    private String username, password;
    @Nullable
    private AppListLoginInteractor listLoginInteractor;


    /**
     * The username and password may be null. They are kept in the arguments bundle, which the
     * fragment keeps when it is recreated.
     */
    public static AppSelectionFragment newFragment(boolean allowDismiss, String username, String password) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_DISMISSIBLE, allowDismiss);
        args.putString(ARG_USERNAME, username);
        args.putString(ARG_PASSWORD, password);
        AppSelectionFragment fragment = new AppSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newFragment; without arguments, getArguments()
        // is null and this fails.
        Bundle bundle = getArguments();
        dismissible = bundle.getBoolean(ARG_DISMISSIBLE);
        username = bundle.getString(ARG_USERNAME);
        password = bundle.getString(ARG_PASSWORD);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final View view = inflater.inflate(R.layout.fragment_app_selection, container, false);

        entryText = view.findViewById(R.id.enter_app_name);
        progressBar = view.findViewById(R.id.progress);

        // ArrayAdapter shows and filters items by toString(), which AppInfoWrapper makes the app
        // name.
        appNameAdapter = new ArrayAdapter<AppInfoWrapper>(context, android.R.layout.simple_list_item_1);
        entryText.setAdapter(appNameAdapter);
        entryText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts within the adapter's current, filtered items, so getItem returns
                // the row that was tapped.
                AppInfoWrapper info = appNameAdapter.getItem(position);
                completeSelection(info);
            }
        });

        entryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
                    // Non-empty text selects the first item in the current filtered list, even if
                    // it is not an exact match, and does nothing if no item matches. Empty text
                    // tries to dismiss. The action counts as handled either way.
                    CharSequence text = v.getText();
                    if (text != null && text.length() != 0) {
                        if (appNameAdapter.getCount() > 0) {
                            completeSelection(appNameAdapter.getItem(0));
                        }
                    } else {
                        dismiss();
                    }

                    return true;
                }
                return false;
            }
        });

        // A clickable root consumes touches, so they don't fall through to the views under this
        // fragment.
        view.setClickable(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // check if we've already loaded the app info list
        if (appNameAdapter.getCount() == 0) {
            showLoading();
            Host host = getHostingActivity();
            // The interactor is stored before the call because it may answer at once.
            // TesterLoginActivity's interactor calls onLoginSuccess inside requestApps, which
            // clears the field again.
            listLoginInteractor = host.getLoginInteractor();
            listLoginInteractor.requestApps(username, password, this);
        } else {
            showEntryField();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (listLoginInteractor != null) {
            listLoginInteractor.cancelRequest();
            listLoginInteractor = null;
        }
    }

    @Override
    public void onLoginSuccess(List<AppInfo> appInfoList) {
        // Cleared so that onStop doesn't cancel a request that has already finished.
        listLoginInteractor = null;

        setAvailableApps(appInfoList);
        showEntryField();
    }

    @Override
    public void onLoginFailed() {
        listLoginInteractor = null;

        // On failure the progress bar stays visible. Only the next onStart retries, and only while
        // the adapter is empty.
        Toast.makeText(getActivity(), "Failed to get app list", Toast.LENGTH_SHORT).show();
    }

    private void completeSelection(AppInfoWrapper info) {
        final Activity activity = getActivity();
        if (activity != null) {
            hideInputMethod(activity);
            Host host = getHostingActivity();
            // Only the wrapper's id is sent to the host; the name is for display only.
            host.onAppSelected(info.id);
        }
    }

    private void setAvailableApps(List<AppInfo> appList) {
        Optional<String> appIdOptional = Optional.absent();
        Context context = getActivity();
        if (context != null) {
            // The saved app id is read only while the fragment is attached to an activity.
            // Otherwise the list keeps its order.
            appIdOptional = MobileLocalNews.getInstance(getActivity()).getSavedAppId();
        }

        FluentIterable<AppInfo> infoIterable = null;

        // move the saved app, if present, to the front of the list
        if (appIdOptional.isPresent()) {
            final String appId = appIdOptional.get();
            // A linear scan where the first matching id wins. For [A, B, C, D] with C saved, index
            // is 2 and the result is [C] + [A, B] + [D] = [C, A, B, D].
            int index = -1;
            final int max = appList.size();
            for (int i = 0; i < max; i++) {
                AppInfo info = appList.get(i);
                if (appId.equals(info.getId())) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                infoIterable = FluentIterable.from(ImmutableList.of(appList.get(index)))
                        .append(appList.subList(0, index))
                        .append(appList.subList(index + 1, appList.size()));
            }
        }

        if (infoIterable == null) {
            infoIterable = FluentIterable.from(appList);
        }

        List<AppInfoWrapper> wrappedInfo = infoIterable.transform(AppInfoWrapper.CONVERTER).toList();

        // Replaces the adapter's contents rather than adding to them, so a second success does not
        // create duplicates.
        appNameAdapter.clear();

        appNameAdapter.addAll(wrappedInfo);

        appNameAdapter.notifyDataSetChanged();
    }



    private void showLoading() {
        entryText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showEntryField() {
        progressBar.setVisibility(View.GONE);
        entryText.setVisibility(View.VISIBLE);
        // Cancels any running view animation, then fades the field to full opacity over 300 ms.
        entryText.clearAnimation();
        entryText.animate().alpha(1f).setDuration(300).start();
        entryText.showDropDown();

        // show keyboard
        String current = entryText.getText().toString();
        // Writing back the same text and moving the cursor to its end leaves the content
        // unchanged, with the caret after the typed characters.
        entryText.setText(current);

        entryText.setSelection(current.length());
        entryText.requestFocus();
        Context context = getActivity();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state, so it shows the keyboard only if it is
            // hidden at this point.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void hideInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(entryText.getWindowToken(), 0);
        }
    }

    /**
     * Returns whether the fragment is dismissible. removeSearch is called only when it is
     * dismissible and the activity implements Host.
     */
    private boolean dismiss() {
        if (dismissible) {
            Activity activity = getActivity();

            hideInputMethod(activity);

            if (activity instanceof Host) {
                Host host = (Host) activity;
                host.removeSearch();
            }
        }

        return dismissible;
    }


    private Host getHostingActivity() {
        Activity activity = getActivity();
        // Throws IllegalStateException when the fragment is detached or the activity does not
        // implement Host.
        Preconditions.checkState(activity != null && activity instanceof Host,
                "Containing activity must implement Host");
        return (Host) activity;
    }

    private static class AppInfoWrapper {
        /**
         * Maps each AppInfo to its name and id. setAvailableApps applies it after reordering.
         */
        public static Function<AppInfo, AppInfoWrapper> CONVERTER = new Function<AppInfo, AppInfoWrapper>() {
            @Override
            public AppInfoWrapper apply(AppInfo input) {
                return new AppInfoWrapper(input.getName(), input.getId());
            }
        };

        private final String name, id;

        public AppInfoWrapper(String name, String id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The hosting activity supplies the list loader, removes the fragment when asked, and receives
     * the chosen app id.
     */
    public interface Host {
        AppListLoginInteractor getLoginInteractor();

        void removeSearch();

        void onAppSelected(String appId);
    }
}
