/*
 * Exercises the text-sticker path: the editor's text button starts AddtextActivity for result, the
 * test runs that activity, and its result is handed back so the editor adds a StickerTextView to
 * the add_sticker layer. openAddText stores the request that returnResult answers, so each
 * returnResult needs an openAddText before it. The tests check the result extras, the sticker's
 * paint and size, its touch handles through EditorStickerTest's centre and drag, and that the
 * handles are left out of the preview bitmap.
 */
package com.CymeFen.PostMaker;

import static com.CymeFen.PostMaker.EditorStickerTest.centre;
import static com.CymeFen.PostMaker.EditorStickerTest.drag;
import static com.CymeFen.PostMaker.EditorStickerTest.openEditor;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.PostMaker.textaddmodule.AddtextActivity;
import com.CymeFen.PostMaker.textaddmodule.stickutils.StickerTextView;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor's text button opens AddtextActivity (request code 4); what the user chose
 * there comes back and becomes a StickerTextView on the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTextTest {

    /**
     * Set by openEditor from EditorStickerTest at the start of each test.
     */
    private Main_image_change_view editor;
    /**
     * Set by openAddText and answered by returnResult; a second openAddText replaces it.
     */
    private ShadowActivity.IntentForResult request;

    /** Opens AddtextActivity from the editor's text button, as the system would. */
    private AddtextActivity openAddText() {
        editor.findViewById(R.id.iv_frame_list).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        assertEquals(AddtextActivity.class.getName(), request.intent.getComponent().getClassName());
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        idle(100);
        return addText;
    }

    /** Hands the finished AddtextActivity's result to the editor and returns the editor's sticker layer. */
    private ViewGroup returnResult(AddtextActivity addText) {
        // The text screen must already be finished. Its result code and intent are passed on
        // unchanged, RESULT_CANCELED included, and idle(100) lets the editor act on them.
        assertTrue(addText.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(addText).getResultCode(), shadowOf(addText).getResultIntent());
        idle(100);
        return editor.findViewById(R.id.add_sticker);
    }

    private StickerTextView addText(String text) {
        AddtextActivity addText = openAddText();
        ((EditText) addText.findViewById(R.id.et_text)).setText(text);
        addText.findViewById(R.id.btn_done).performClick();
        ViewGroup layer = returnResult(addText);
        // The newest sticker is taken as the last child of the layer.
        return (StickerTextView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void backAddsNothingAndDoneTurnsTheChosenTextColourFontAndPatternIntoATextStickerWithOpacity() throws Exception {
        editor = openEditor();
        AddtextActivity cancelled = openAddText();
        cancelled.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // A cancelled result must leave the sticker layer empty.
        assertEquals(0, returnResult(cancelled).getChildCount());

        AddtextActivity addText = openAddText();
        ((EditText) addText.findViewById(R.id.et_text)).setText("Hello");
        ((ViewGroup) addText.findViewById(R.id.lay_colors)).getChildAt(2).performClick();
        ((ViewGroup) addText.findViewById(R.id.lay_fonts)).getChildAt(1).performClick();
        ((ViewGroup) addText.findViewById(R.id.lay_patterns)).getChildAt(3).performClick();
        // The check mark's animation does not run under Robolectric; the screenshot shows its end.
        addText.findViewById(R.id.cb_pattern).jumpDrawablesToCurrentState();
        screenshot(addText, "addtext");
        // The chosen child positions come back as extras: colour child 2 as Color.RED, font child
        // 1 as typeface 1 and pattern child 3 as pattern 3.
        addText.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hello", result.getStringExtra("TEXT"));
        assertEquals(Color.RED, result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(3, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));

        StickerTextView sticker = (StickerTextView) returnResult(addText).getChildAt(0);
        TextView text = (TextView) sticker.getMainView();
        assertEquals("Hello", sticker.getText());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // With the pattern enabled, the text paint carries a BitmapShader.
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        // The 800 sp text is shrunk until it fits the 250 px box.
        assertTrue(text.getTextSize() < 250);
        // A layout no taller than the view shows the shrunk text fits its box.
        assertTrue(text.getLayout().getHeight() <= text.getHeight());

        // The opacity handle opens the panel without the colour button; the bar sets the text's alpha.
        float[] opacity = centre(sticker.getChildAt(3));
        // Child 3 is the opacity handle, and a drag that starts and ends at the same point acts as
        // a tap.
        drag(editor.getWindow().getDecorView(), opacity[0], opacity[1], opacity[0], opacity[1]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_seekNEXT).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_setcolor).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(128);
        // Progress 128 must become alpha 128 while the red colour is kept.
        assertEquals(Color.argb(128, 255, 0, 0), text.getCurrentTextColor());
    }

    @Test
    public void patternTurnedOffAndOverlongWordGivePlainTextAtTheMinimumSize() {
        editor = openEditor();
        AddtextActivity addText = openAddText();
        ((EditText) addText.findViewById(R.id.et_text)).setText("Pneumonoultramicroscopic");
        ((ViewGroup) addText.findViewById(R.id.lay_patterns)).getChildAt(1).performClick();
        // Pattern 1 is chosen, then cb_pattern is clicked, so the pattern must end up disabled.
        addText.findViewById(R.id.cb_pattern).performClick();
        addText.findViewById(R.id.btn_done).performClick();
        // The default passed here is true, so false must come from the activity's extra.
        assertEquals(false, shadowOf(addText).getResultIntent().getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        StickerTextView sticker = (StickerTextView) returnResult(addText).getChildAt(0);
        TextView text = (TextView) sticker.getMainView();
        assertEquals(null, text.getPaint().getShader());
        // The overlong word cannot shrink below 70 px, and with the pattern off the paint has no
        // shader.
        assertEquals(70, text.getTextSize(), 0.01);
    }

    @Test
    public void textStickerMovesScalesTurnsAndDeletesByTouch() {
        editor = openEditor();
        StickerTextView sticker = addText("Hi");
        View root = editor.getWindow().getDecorView();
        // The body is touched above its middle: without a photo the add-photo button covers the
        // middle of the picture, where the sticker is placed.
        float[] body = centre(sticker);
        body[1] -= 100;
        // Moving by (40, 30) must become the sticker's translation, within half a pixel.
        drag(root, body[0], body[1], body[0] + 40, body[1] + 30, body[0] + 40, body[1] + 30);
        assertEquals(40, sticker.getTranslationX(), 0.5);
        assertEquals(30, sticker.getTranslationY(), 0.5);

        // Half as far again from the centre: the box grows by half.
        float[] centre = centre(sticker), scale = centre(sticker.getChildAt(4));
        drag(root, scale[0], scale[1], scale[0] + (scale[0] - centre[0]) / 2, scale[1] + (scale[1] - centre[1]) / 2, scale[0] + (scale[0] - centre[0]) / 2, scale[1] + (scale[1] - centre[1]) / 2);
        // The handle moves away from the centre by half its offset, so the 250 px box becomes 375
        // within 2.
        assertEquals(375, sticker.getLayoutParams().width, 2);
        assertEquals(375, sticker.getLayoutParams().height, 2);
        idle(100);

        // A quarter turn of the rotate handle around the centre turns the sticker clockwise by 90.
        centre = centre(sticker);
        float[] rotate = centre(sticker.getChildAt(2));
        float dx = rotate[0] - centre[0], dy = rotate[1] - centre[1];
        // (dx, dy) turned to (-dy, dx) is a quarter turn clockwise on screen, where y grows
        // downwards: (1, 0) becomes (0, 1).
        drag(root, rotate[0], rotate[1], centre[0] - dy, centre[1] + dx, centre[0] - dy, centre[1] + dx);
        assertEquals(90, sticker.getRotation(), 1);
        idle(100);

        // A tap on the body reaches the editor's listener, which closes the opacity panel.
        editor.findViewById(R.id.layout_seekNEXT).setVisibility(View.VISIBLE);
        body = centre(sticker);
        // After the box grew, 120 px above centre stays on the body and clear of the add-photo
        // button.
        body[1] -= 120;
        drag(root, body[0], body[1], body[0], body[1]);
        assertEquals(View.GONE, editor.findViewById(R.id.layout_seekNEXT).getVisibility());

        float[] delete = centre(sticker.getChildAt(1));
        // Child 1 is the delete handle, and tapping it must leave the layer empty.
        drag(root, delete[0], delete[1], delete[0], delete[1]);
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.add_sticker)).getChildCount());
    }

    @Test
    public void handlesAreLeftOutOfThePreviewBitmap() throws Exception {
        editor = openEditor();
        StickerTextView sticker = addText("Hi");
        // iv_text opens the strip, and tapping its first item adds a second view with a del child
        // to the layer.
        editor.findViewById(R.id.iv_text).performClick();
        idle(100);
        ((RecyclerView) editor.findViewById(R.id.rec_border))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        idle(100);
        screenshot(editor, "editor-sticker-and-text");

        View frame = editor.findViewById(R.id.fm_mainfr);
        ViewGroup layer = editor.findViewById(R.id.add_sticker);
        int[] textRotate = pointIn(frame, sticker.getChildAt(2));
        int[] clipDelete = pointIn(frame, layer.getChildAt(1).findViewById(R.id.del));
        Bitmap before = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame view directly includes the handles, so the text's rotate handle is
        // teal and the second item's delete mark is red.
        frame.draw(new Canvas(before));
        int teal = editor.getResources().getColor(R.color.teal_700);
        int red = editor.getResources().getColor(R.color.end_color);
        assertEquals(teal, before.getPixel(textRotate[0], textRotate[1]));
        assertEquals(red, before.getPixel(clipDelete[0], clipDelete[1]));

        // The preview composes image_map; if the handle colours are missing at the same points,
        // the handles were not drawn into it.
        editor.findViewById(R.id.btn_preview).performClick();
        Bitmap preview = Constant.getInstance().image_map;
        assertNotEquals(teal, preview.getPixel(textRotate[0], textRotate[1]));
        assertNotEquals(red, preview.getPixel(clipDelete[0], clipDelete[1]));
    }

    /** The centre of a view in the coordinates of an ancestor. */
    private static int[] pointIn(View ancestor, View view) {
        float[] inWindow = centre(view), origin = centre(ancestor);
        // Subtracts the two window centres and adds half the ancestor's size. With the view
        // centred at (300, 400) and a 720 by 1000 ancestor centred at (360, 500), the result is
        // (300, 400).
        return new int[]{(int) (inWindow[0] - origin[0] + ancestor.getWidth() / 2f), (int) (inWindow[1] - origin[1] + ancestor.getHeight() / 2f)};
    }
}
