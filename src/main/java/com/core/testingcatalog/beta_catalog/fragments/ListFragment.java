/*
 * Builds a PagingListView in code, loads the first page at once and appends each page as it
 * arrives. Every reply's results become one string per row, each an object's JSON text, and a
 * non-null "next" tells the list it may ask again. UpdatesFragment reuses all of this and changes
 * only three hooks: the adapter, how a row yields its project id, and the path that the page
 * number is appended to.
 */
package com.core.testingcatalog.beta_catalog.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.testingcatalog.beta_catalog.MainActivity;
import com.core.testingcatalog.beta_catalog.R;
import com.core.testingcatalog.beta_catalog.adapters.PagingProjectListAdapter;
import com.core.testingcatalog.beta_catalog.customs.CustomJSONObjectRequest;
import com.core.testingcatalog.beta_catalog.customs.CustomVolleyRequestQueue;
import com.core.testingcatalog.beta_catalog.utils.GlobalConfig;
import com.paging.listview.PagingBaseAdapter;
import com.paging.listview.PagingListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of projects. Each page is asked for when the end of the list shows, until the
 * catalog has no next page. UpdatesFragment lists updates the same way.
 */
public class ListFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, PagingListView.Pagingable {

    public static final String REQUEST_TAG = "ListFragment";
    private static final String LOG_LIST_FRAGMENT = "List Fragment";

    private PagingListView listView;
    /**
     * The last page number asked for; 0 before the first request.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = new PagingListView(getActivity());
        listView.setAdapter(newAdapter());
        listView.setPagingableListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).showDetails(projectID(view));
            }
        });
        // onCreateView runs again when the fragment returns from the back stack, so the list is
        // rebuilt and reloaded from page 1.
        page = 0;
        onLoadMoreItems();
        return listView;
    }

    protected PagingBaseAdapter<String> newAdapter() {
        return new PagingProjectListAdapter(getActivity(), this);
    }

    /** A row's content description is "<project_id>/<name>". */
    protected String projectID(View row) {
        // For a description "101/Notes Plus" this gives "101".
        return row.getContentDescription().toString().split("/")[0];
    }

    protected String pageURL(GlobalConfig config) {
        return config.projectsURL;
    }

    public void onLoadMoreItems() {
        // Raised before the request, so the first call asks for page 1.
        page++;
        GlobalConfig config = new GlobalConfig(getActivity());
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET,
                config.baseURL + pageURL(config) + page, new JSONObject(), this, this);
        jsonRequest.setTag(REQUEST_TAG);
        CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().add(jsonRequest);
    }

    public void onResponse(JSONObject response) {
        try {
            JSONArray results = response.getJSONArray("results");
            List<String> items = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                items.add(results.getJSONObject(i).toString());
            }
            // isNull is true both for a missing key and for a JSON null, so only a real next value
            // lets another page load.
            listView.onFinishLoading(!response.isNull("next"), items);
        } catch (JSONException e) {
            // A reply that fails to parse adds no rows and never tells the list that loading
            // finished.
            Log.e(LOG_LIST_FRAGMENT, e.toString());
        }
    }

    /**
     * On an error a message says so, and no further page is asked for.
     */
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(listView.getContext(), R.string.load_error, Toast.LENGTH_LONG).show();
    }
}
