/*
 * Shows a static help screen. It inflates the layout, sets the activity title, and renders the
 * help_content string resource as HTML into a TextView, using the two-argument fromHtml on API 24
 * and later. Unlike the contact screen, no LinkMovementMethod is set, so any links in the text are
 * not tappable.
 */
package com.core.testingcatalog.beta_catalog.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.testingcatalog.beta_catalog.R;

public class HelpFragment extends Fragment {

    private View view;
    private TextView helpText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        helpText = (TextView) view.findViewById(R.id.help_text);
        getActivity().setTitle("TestingCatalog");
        if (Build.VERSION.SDK_INT >= 24) {
            helpText.setText(Html.fromHtml(getString(R.string.help_content),Html.FROM_HTML_MODE_LEGACY));
        } else {
            helpText.setText(Html.fromHtml(getString(R.string.help_content)));
        }
        return view;
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public HelpFragment(){

    }

    @Override
    public void onDetach(){
        // Only delegates to super; unlike the other fragments it does not touch MainActivity's
        // menu.
        super.onDetach();
    }
}
