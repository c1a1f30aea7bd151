/*
 * Shows a contact screen made of HTML text from string resources with tappable links, plus six
 * social buttons. Each button forwards its click to a matching handler on the hosting activity.
 * The fragment only works inside MainActivity, because every listener casts getActivity() to it
 * and the view setup touches MainActivity's static menu.
 */
package com.core.testingcatalog.beta_catalog.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.testingcatalog.beta_catalog.MainActivity;
import com.core.testingcatalog.beta_catalog.R;

public class ContactFragment extends Fragment {

    private Button instagramButton;
    private Button telegramButton;
    private Button facebookButton;
    private Button googlePlusButton;
    private Button twitterButton;
    private Button snapchatButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides the first item of the shared MainActivity menu, which must already exist.
        // onDetach makes the item visible again.
        MainActivity.menu.getItem(0).setVisible(false);
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        TextView contactText = (TextView) view.findViewById(R.id.contact_text);
        // Without LinkMovementMethod the anchors in the rendered HTML would display but not
        // respond to taps.
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        getActivity().setTitle("TestingCatalog");

        // The two-argument fromHtml is available from API 24; earlier versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            contactText.setText(Html.fromHtml(getString(R.string.contact_content),Html.FROM_HTML_MODE_LEGACY));
        } else {
            contactText.setText(Html.fromHtml(getString(R.string.contact_content)));
        }

        instagramButton = (Button) view.findViewById(R.id.buttonInstagram);
        telegramButton = (Button) view.findViewById(R.id.buttonTelegram);
        facebookButton = (Button) view.findViewById(R.id.buttonFacebook);
        googlePlusButton = (Button) view.findViewById(R.id.buttonGooglePlus);
        twitterButton = (Button) view.findViewById(R.id.buttonTwitter);
        snapchatButton = (Button) view.findViewById(R.id.buttonSnapchat);

        // Each handler casts the host to MainActivity, so hosting this fragment elsewhere would
        // throw ClassCastException on the first tap.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonInstagramClicked();
            }
        });

        telegramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonTelegramClicked();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonFacebookClicked();
            }
        });

        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonGooglePlusClicked();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonTwitterClicked();
            }
        });

        snapchatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).buttonSnapchatClicked();
            }
        });


        return view;
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public ContactFragment(){

    }

    @Override
    public void onDetach(){
        // Runs before super.onDetach and needs MainActivity.menu to still be set; it shows item 0
        // even if onCreateView never ran.
        MainActivity.menu.getItem(0).setVisible(true);
        super.onDetach();

    }
}
