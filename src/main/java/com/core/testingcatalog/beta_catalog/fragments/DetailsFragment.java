/*
 * Shows one project's details, fetched from the server by the project id passed in the arguments.
 * onCreateView queues a Volley GET with this fragment as both listeners, then inflates a layout
 * whose buttons and floating action button start hidden. A successful response pushes the
 * project's values into MainActivity, fills in the name, description and buttons, reveals the
 * action button and hides the spinner. A failed request only hides the spinner and shows a toast.
 * The action button toggles three sub-actions that call back into MainActivity.
 */
package com.core.testingcatalog.beta_catalog.fragments;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.testingcatalog.beta_catalog.MainActivity;
import com.core.testingcatalog.beta_catalog.R;
import com.core.testingcatalog.beta_catalog.customs.CustomJSONObjectRequest;
import com.core.testingcatalog.beta_catalog.customs.CustomVolleyRequestQueue;
import com.core.testingcatalog.beta_catalog.utils.GlobalConfig;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public class DetailsFragment extends Fragment implements Response.Listener, Response.ErrorListener{

    private RelativeLayout loading;
    private Button joinButton;
    private Button optInButton;
    private FloatingActionButton fabSettings;
    private LinearLayout layoutFabShare;
    private LinearLayout layoutFabPlay;
    private LinearLayout layoutFabLaunch;
    /**
     * True while the sub-actions are shown; the main button's click reads it to choose between
     * opening and closing.
     */
    private boolean fabExpanded = false;
    private View view;
    /**
     * Null-checked in every lifecycle hook below, so the hooks do nothing while it is unset.
     */
    private AdView mAdView;

    /**
     * Tag attached to the details request so the queue can find or cancel it by tag.
     */
    public static final String REQUEST_TAG = "ProjectDetailsFragment";
    private static final String LOG_DETAILS_FRAGMENT = "Details Fragment";

    /**
     * Builds a new GlobalConfig from the current activity on every call; onCreateView calls it
     * twice.
     */
    public GlobalConfig getConfig() {
        return new GlobalConfig(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires a "ProjectID" argument; a fragment created without arguments throws
        // NullPointerException here.
        String projectID = getArguments().getString("ProjectID");
        // The id is appended raw: detailsURL "x/" and id "42" give baseURL + "x/42", with no
        // encoding.
        String url = getConfig().baseURL + getConfig().detailsURL + projectID;
        RequestQueue mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        // Queued before the view is inflated, but the listeners use view, loading and fabSettings,
        // which are assigned later in this same method.
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET, url, new JSONObject(), this, this);
        jsonRequest.setTag(REQUEST_TAG);
        mQueue.add(jsonRequest);
        view = inflater.inflate(R.layout.fragment_details, container, false);
        loading = (RelativeLayout) view.findViewById(R.id.loading);

        joinButton = (Button) view.findViewById(R.id.buttonJoin);
        // Hidden and disabled until setAppButtons sets their real state from the response.
        joinButton.setEnabled(false);
        joinButton.setVisibility(View.INVISIBLE);

        optInButton = (Button) view.findViewById(R.id.buttonOpt);
        optInButton.setEnabled(false);

        optInButton.setVisibility(View.INVISIBLE);

        fabSettings = (FloatingActionButton) view.findViewById(R.id.fabSetting);

        layoutFabShare = (LinearLayout) view.findViewById(R.id.layoutFabShare);
        layoutFabPlay = (LinearLayout) view.findViewById(R.id.layoutFabPlay);
        layoutFabLaunch = (LinearLayout) view.findViewById(R.id.layoutFabLaunch);

        fabSettings.setContentDescription("Open Fab Menu");
        layoutFabShare.setContentDescription("Share App");
        layoutFabPlay.setContentDescription("Open Google Play");
        layoutFabLaunch.setContentDescription("Launch App");

        fabSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });

        layoutFabShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonFabShareClicked();
            }
        });

        layoutFabPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonFabPlayClicked();
            }
        });

        layoutFabLaunch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonFabLaunchClicked();
            }
        });
        // Starts collapsed: hides all three sub-actions, shows the add icon and clears
        // fabExpanded. The main button then stays invisible until onResponse succeeds.
        closeSubMenusFab();
        fabSettings.setVisibility(View.INVISIBLE);

        return view;
    }

    private void closeSubMenusFab() {
        layoutFabShare.setVisibility(View.INVISIBLE);
        layoutFabPlay.setVisibility(View.INVISIBLE);
        layoutFabLaunch.setVisibility(View.INVISIBLE);
        fabSettings.setImageResource(R.mipmap.ic_add_white_48dp);
        fabExpanded = false;
    }

    /**
     * Share and Play always appear. Launch appears only when the value from MainActivity's
     * getOptInURI names an installed package; otherwise it keeps the INVISIBLE state set on close.
     */
    private void openSubMenusFab() {
        layoutFabShare.setVisibility(View.VISIBLE);
        layoutFabPlay.setVisibility(View.VISIBLE);
        PackageManager pm = MainActivity.getContext().getPackageManager();
        String pid = ((MainActivity) getActivity()).getOptInURI();
        if (   isPackageInstalled(pid,pm)){
            layoutFabLaunch.setVisibility(View.VISIBLE);
        }
        fabSettings.setImageResource(R.mipmap.ic_clear_white_48dp);
        fabExpanded = true;
    }

    /**
     * Returns true unless getPackageInfo throws NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public DetailsFragment(){

    }

    @Override
    public void onDetach(){
        // Makes MainActivity's first menu item visible on detach, so MainActivity.menu must still
        // be set.
        MainActivity.menu.getItem(0).setVisible(true);
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it is only
        // active while the fragment is resumed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * On an error the loading view is hidden, and a message says so.
     */
    public void onErrorResponse(VolleyError error) {
        loading.setVisibility(View.GONE);
        Toast.makeText(view.getContext(), R.string.load_error, Toast.LENGTH_LONG).show();
    }

    /**
     * A finished project shows a formatted title resource with the name as its argument; any other
     * project shows the name as is.
     */
    public void setAppName(String name,Boolean isOver){
        TextView appName = (TextView) view.findViewById(R.id.appName);
        appName.setVisibility(View.VISIBLE);
        if (isOver){
            appName.setText(this.getString(R.string.details_fragment_is_over_title,name));
        }
        else {
            appName.setText(name);
        }
    }

    public void setAppDescription(String description){
        TextView appDescription = (TextView) view.findViewById(R.id.appDescription);
        appDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Same list-to-bullet rewriting as the updates adapter, in the same order, but without
        // unescaping "&amp;" or turning <h1> into bold.
        String cleanDescription = description.replace("\n<ul>", "")
                .replace("</ul>", "")
                .replace("\n<ol>", "")
                .replace("</ol>", "")
                .replace("<li>\n<p>", "\u2022\t ")
                .replace("</p>\n</li>", "<br>")
                .replace("<li>", "\u2022\t ")
                .replace("</li>", "<br>")
                ;

        if (Build.VERSION.SDK_INT >= 24) {
            appDescription.setText(Html.fromHtml(cleanDescription,Html.FROM_HTML_MODE_LEGACY));
        } else {
            appDescription.setText(Html.fromHtml(cleanDescription));
        }
    }

    /**
     * Both buttons become visible, but enabling follows a fixed order. A finished project disables
     * both, and so does any external URI other than empty or the literal "null". Otherwise each
     * button is enabled only if its own URI is non-empty. For example, isOver false, external
     * "null", community "" and opt-in "x" leave join disabled and opt-in enabled.
     */
    public void setAppButtons(String optInURI, String communityURI, Boolean isOver, String externalURI){

        joinButton = (Button) view.findViewById(R.id.buttonJoin);
        optInButton = (Button) view.findViewById(R.id.buttonOpt);

        joinButton.setVisibility(View.VISIBLE);
        optInButton.setVisibility(View.VISIBLE);
        Log.d("DDDD",externalURI);
        if (isOver) {
            joinButton.setEnabled(false);
            optInButton.setEnabled(false);
        }
        else {
            // org.json's getString returns the text "null" for a JSON null, which is why that
            // string is treated like an empty value.
            if (!(externalURI.equals("null")) && (!externalURI.equals(""))) {
                joinButton.setEnabled(false);
                optInButton.setEnabled(false);
            }
            else {
                if (communityURI.equals("")) {
                    joinButton.setEnabled(false);
                } else {
                    joinButton.setEnabled(true);
                }
                if (optInURI.equals("")) {
                    optInButton.setEnabled(false);
                } else {
                    optInButton.setEnabled(true);
                }
            }
        }
    }
    /**
     * Every key is read before anything is applied, so a missing key or a wrong type only logs the
     * error and leaves the screen as it was. The catch also absorbs a null activity if the
     * fragment detached before the reply arrived. MainActivity receives the values before the
     * action button is revealed, so its sub-actions read this project's data.
     */
    public void onResponse(Object response){
        try {
            String name =  ((JSONObject) response).getString("name");
            Boolean isOver =  ((JSONObject) response).getBoolean("is_over");
            String description =  ((JSONObject) response).getString("description");
            String projectID = ((JSONObject) response).getString("id");
            String communityURI =  ((JSONObject) response).getString("community");
            String optInURI =  ((JSONObject) response).getString("opt_in");
            String externalURI =  ((JSONObject) response).getString("external");
            Boolean isStandalone =  ((JSONObject) response).getBoolean("is_standalone");
            ((MainActivity) getActivity()).setCommunityURI(communityURI);
            ((MainActivity) getActivity()).setProjectID(projectID);
            ((MainActivity) getActivity()).setOptInURI(optInURI,isStandalone);
            ((MainActivity) getActivity()).setProjectName(name);
            setAppName(name,isOver);
            setAppDescription(description);
            setAppButtons(optInURI,communityURI,isOver,externalURI);
            fabSettings = (FloatingActionButton) view.findViewById(R.id.fabSetting);
            fabSettings.setVisibility(View.VISIBLE);
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            Log.e(LOG_DETAILS_FRAGMENT,e.toString());
        }
    }
}
