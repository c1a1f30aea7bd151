/*
 * Turns a paged list of JSON strings into project rows for a list view. Each getView call inflates
 * a new row and blanks it. It then parses the item string and fills in the name, icon, category,
 * rating and background colour, so a parse failure leaves an empty row. Icons load through Glide
 * tied to the owning ListFragment. The inflater is a static field that each constructor
 * overwrites.
 */
package com.core.testingcatalog.beta_catalog.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.core.testingcatalog.beta_catalog.R;
import com.core.testingcatalog.beta_catalog.fragments.ListFragment;
import com.paging.listview.PagingBaseAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class PagingProjectListAdapter extends PagingBaseAdapter<String> {

    Context context;
    View vi;
    /**
     * Static, so every instance uses the inflater from whichever adapter was constructed last.
     */
    private static LayoutInflater inflater = null;
    ListFragment listFragment;

    public PagingProjectListAdapter(Context context, ListFragment listFragment){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listFragment = listFragment;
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

        // convertView is ignored, so every call inflates a fresh row; the vi field only keeps the
        // most recent one.
        vi = inflater.inflate(R.layout.project_list_item, null);
        TextView text = (TextView) vi.findViewById(R.id.itemText);
        TextView rating = (TextView) vi.findViewById(R.id.ratingText);
        ImageView imageView = (ImageView) vi.findViewById(R.id.imageView);
        LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.itemLayout);

        // Blanked before parsing so that a failed parse shows an empty row rather than whatever
        // the layout defines.
        text.setText("");
        rating.setText("");
        linearLayout.setContentDescription("");

        try {
            JSONObject jsonObj = new JSONObject(items.get(position));
            String projectName = jsonObj.getString("name");
            String projectID = jsonObj.getString("project_id");
            String projectIcon = jsonObj.getString("icon");
            String projectRating = jsonObj.getString("rating");
            String category = jsonObj.getString("type");
            Boolean is_over = jsonObj.getBoolean("is_over");
            Boolean is_featured = jsonObj.getBoolean("is_featured");
            // Both colours can apply; when is_over and is_featured are both true, the featured
            // green wins because it is set second.
            if (is_over) {
                linearLayout.setBackgroundColor(Color.parseColor("#c2c2c2"));
            }
            if (is_featured) {
                linearLayout.setBackgroundColor(Color.parseColor("#AED581"));
            }

            Glide.with(listFragment).load(projectIcon).centerCrop().crossFade().into(imageView);
            text.setText(projectName);
            rating.setText("Category: " + category + " / Rating: " + projectRating);
            // Encodes the row as id and name joined by a slash, for example project 42 named Foo
            // gives "42/Foo".
            linearLayout.setContentDescription(projectID + "/" + projectName);
        }
        catch(JSONException e){
            // Any missing key or non-boolean flag lands here before anything is filled in, so the
            // row stays blank with its default background.
            e.printStackTrace();
        }
        return vi;
    }

    /**
     * Reports true unless getPackageInfo throws NameNotFoundException, which is the only
     * not-installed signal checked.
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
}
