/*
 * Builds three rows of square tiles (colours, fonts and patterns) in the same order as their
 * source arrays, so a tile's index in its row is also its index into that array. Every tile and
 * both buttons share one click handler, which picks the row by the clicked view's parent. It
 * stores the index in colorPos, typefacePos or patternPos. showSelection then redraws every tile
 * border from these three fields and applies the colour and font to the typed text.
 */
package com.CymeFen.PostMaker.textaddmodule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CymeFen.PostMaker.BaseActivity;
import com.CymeFen.PostMaker.textaddmodule.utils.StaticData;
import com.CymeFen.ninecutforinstagram.R;

/**
 * Text editor started by the editor with request code 4. The user types the text and picks its
 * colour, its font from StaticData.arrTextTypeface and optionally a pattern from
 * StaticData.arr_pattern. Done returns them as the extras TEXT, TEXT_COLOR, TEXT_TYPEFACE_POS,
 * TEXT_PATTERN_POS and TEXT_PATTERN_ENABLED with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class AddtextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text colours offered; the first is selected at start.
     */
    private static final int[] TEXT_COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, 0xFFE1306C};

    EditText et_text;
    LinearLayout lay_colors, lay_fonts, lay_patterns;
    CheckBox cb_pattern;
    /**
     * Filled in onCreate in the order of arrTextTypeface, so typefacePos indexes both this array
     * and the font row.
     */
    Typeface[] typefaces = new Typeface[StaticData.arrTextTypeface.length];
    int colorPos = 0;
    int typefacePos = 0;
    /**
     * Starts at 0 and is returned even while the checkbox is off; TEXT_PATTERN_ENABLED says
     * whether it applies.
     */
    int patternPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postmaker_stick_addtext);
        et_text = findViewById(R.id.et_text);
        lay_colors = findViewById(R.id.lay_colors);
        lay_fonts = findViewById(R.id.lay_fonts);
        lay_patterns = findViewById(R.id.lay_patterns);
        cb_pattern = findViewById(R.id.cb_pattern);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        // Each colour tile is a blank view whose fill is set later by showSelection.
        for (int i = 0; i < TEXT_COLORS.length; i++) {
            addItem(lay_colors, new View(this));
        }
        for (int i = 0; i < typefaces.length; i++) {
            typefaces[i] = Typeface.createFromAsset(getAssets(), "style/" + StaticData.arrTextTypeface[i]);
            TextView font = new TextView(this);
            font.setText("Aa");
            font.setTextSize(20);
            font.setGravity(Gravity.CENTER);
            font.setTextColor(Color.BLACK);
            font.setTypeface(typefaces[i]);
            addItem(lay_fonts, font);
        }
        for (int i = 0; i < StaticData.arr_pattern.size(); i++) {
            ImageView pattern = new ImageView(this);
            pattern.setImageResource(StaticData.arr_pattern.get(i).getImage());
            pattern.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addItem(lay_patterns, pattern);
        }
        // Runs last because it reads every child of all three rows by index.
        showSelection();
    }

    private void addItem(LinearLayout row, View item) {
        // Tiles are 40dp square with an eighth as margin; at density 2.0 that is 80px tiles with
        // 10px margin and padding.
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        // The padding insets the font sample or pattern image so the border stroke stays visible
        // around it.
        item.setPadding(margin, margin, margin, margin);
        // All tiles report to this activity; onClick tells the rows apart by the tile's parent.
        item.setOnClickListener(this);
        row.addView(item, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finishLTR(this);
        } else if (v.getId() == R.id.btn_done) {
            Intent intent = new Intent();
            // An empty text is still returned with RESULT_OK.
            intent.putExtra("TEXT", et_text.getText().toString());
            intent.putExtra("TEXT_COLOR", TEXT_COLORS[colorPos]);
            intent.putExtra("TEXT_TYPEFACE_POS", typefacePos);
            intent.putExtra("TEXT_PATTERN_POS", patternPos);
            intent.putExtra("TEXT_PATTERN_ENABLED", cb_pattern.isChecked());
            setResult(RESULT_OK, intent);
            finishLTR(this);
        } else if (v.getParent() == lay_colors) {
            // The tile's index is its colour's index, because tiles are only added in onCreate, in
            // TEXT_COLORS order.
            colorPos = lay_colors.indexOfChild(v);
            showSelection();
        } else if (v.getParent() == lay_fonts) {
            typefacePos = lay_fonts.indexOfChild(v);
            showSelection();
        } else if (v.getParent() == lay_patterns) {
            // Picking a pattern also turns the pattern on.
            patternPos = lay_patterns.indexOfChild(v);
            cb_pattern.setChecked(true);
            showSelection();
        }
    }

    /**
     * Frames the chosen colour, font and pattern in the accent colour and shows the choice on
     * the typed text.
     */
    private void showSelection() {
        // Each tile's fill is its own colour; only the stroke marks the chosen one.
        for (int i = 0; i < TEXT_COLORS.length; i++) {
            lay_colors.getChildAt(i).setBackground(itemBackground(TEXT_COLORS[i], i == colorPos));
        }
        for (int i = 0; i < typefaces.length; i++) {
            lay_fonts.getChildAt(i).setBackground(itemBackground(Color.WHITE, i == typefacePos));
        }
        // The chosen pattern keeps its frame even while the checkbox is off.
        for (int i = 0; i < lay_patterns.getChildCount(); i++) {
            lay_patterns.getChildAt(i).setBackground(itemBackground(Color.WHITE, i == patternPos));
        }
        et_text.setTextColor(TEXT_COLORS[colorPos]);
        et_text.setTypeface(typefaces[typefacePos]);
    }

    /**
     * Builds a new drawable on each call, so no two tiles share one background.
     */
    private GradientDrawable itemBackground(int fill, boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        float density = getResources().getDisplayMetrics().density;
        // A selected tile gets a 3dp accent stroke and the others a 1dp divider stroke; at density
        // 3 that is 9px against 3px.
        background.setStroke(Math.round((selected ? 3 : 1) * density),
                getResources().getColor(selected ? R.color.colorAccent : R.color.colorDivider));
        return background;
    }

    /**
     * Left empty: this screen does nothing with permission results.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
