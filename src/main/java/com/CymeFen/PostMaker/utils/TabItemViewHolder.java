/*
 * Caches the icon, label and selection marker views of one tab layout and updates them for binding
 * and selection.
 */
package com.CymeFen.PostMaker.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CymeFen.ninecutforinstagram.R;

public class TabItemViewHolder {
    private ImageView imgSelected;
    private ImageView imgTab;
    private TextView textTab;

    /**
     * The view must contain imgTab, textTab and imgSelected; a missing id leaves that field null
     * and the later bind or select call fails.
     */
    public TabItemViewHolder(View view) {
        this.imgTab = view.findViewById(R.id.imgTab);
        this.textTab = view.findViewById(R.id.textTab);
        this.imgSelected = view.findViewById(R.id.imgSelected);
    }

    public void bindData(Drawable drawable, String text) {
        this.imgTab.setImageDrawable(drawable);
        this.textTab.setText(text);
    }

    public void setSelected(boolean selected) {
        // An unselected tab's indicator is GONE, so it takes no layout space.
        this.imgSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
