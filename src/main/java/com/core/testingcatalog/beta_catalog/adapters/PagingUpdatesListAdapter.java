/*
 * Renders a paged list of JSON update records as rows showing project name, parse date and an HTML
 * update body. Each getView call inflates a new row, blanks it, parses the item string, and
 * rewrites the body's list and heading tags into bullet text before Html.fromHtml renders it. The
 * row's content description is set to the project id. The inflater is a static field overwritten
 * by each constructor.
 */
package com.core.testingcatalog.beta_catalog.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.testingcatalog.beta_catalog.R;
import com.core.testingcatalog.beta_catalog.fragments.UpdatesFragment;
import com.paging.listview.PagingBaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class PagingUpdatesListAdapter extends PagingBaseAdapter<String> {

    Context context;
    View vi;
    private static LayoutInflater inflater = null;
    UpdatesFragment updatesFragment;

    public PagingUpdatesListAdapter(Context context, UpdatesFragment updatesFragment){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.updatesFragment = updatesFragment;
    }

    @Override
    public int getCount(){
        return items.size();
    }
    @Override
    public String getItem(int position){
        return items.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No recycling: convertView is ignored and a new row is inflated each time.
        vi = inflater.inflate(R.layout.update_list_item, null);
        TextView text = (TextView) vi.findViewById(R.id.itemUpdateText);
        TextView name = (TextView) vi.findViewById(R.id.nameText);
        TextView date = (TextView) vi.findViewById(R.id.dateText);
        LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.itemUpdateLayout);

        // Cleared first so a parse failure leaves an empty row with no project id attached.
        linearLayout.setContentDescription("");
        text.setText("");
        name.setText("");
        date.setText("");

        try {
            JSONObject jsonObj = new JSONObject(items.get(position));
            String projectName = jsonObj.getString("project_name");
            String projectID = jsonObj.getString("project_id");
            String updateText = jsonObj.getString("display_text");
            String dateText = jsonObj.getString("parsed_at");
            name.setText(projectName);
            date.setText(dateText);
            // Order matters: the combined "<li>\n<p>" and "</p>\n</li>" forms are replaced before
            // the bare tags, otherwise leftover <p> tags would survive. For example "<ul>"
            // preceded by a newline is removed, and "<li>\n<p>Fix</p>\n</li>" becomes a bullet, a
            // tab, a space, "Fix<br>". A "<ul>" not preceded by a newline is left in place.
            String cleanDescription = updateText.replace("&amp;", "&")
                    .replace("<h1>", "<b>")
                    .replace("</h1>", "</b>")
                    .replace("\n<ul>", "")
                    .replace("</ul>", "")
                    .replace("\n<ol>", "")
                    .replace("</ol>", "")
                    .replace("<li>\n<p>", "\u2022\t ")
                    .replace("</p>\n</li>", "<br>")
                    .replace("<li>", "\u2022\t ")
                    .replace("</li>", "<br>")
            ;
            // The two-argument fromHtml exists from API 24; older versions fall back to the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                text.setText(Html.fromHtml(cleanDescription,Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(cleanDescription));
            }
            linearLayout.setContentDescription(projectID);
        }
        catch(JSONException e){
            // Thrown before any text is set, so the row stays blank.
            e.printStackTrace();
        }
        return vi;
    }
}
