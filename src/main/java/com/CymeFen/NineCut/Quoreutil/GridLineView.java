/*
 * Draws white divider lines over its area and turns taps into cell indices. The grid's width is
 * the measured width. Its height is one third of that width times the row count, so every cell is
 * width/3 tall, and onMeasure reports this height unless the parent fixes it. When
 * QuoreMain.isTouchGrid is true, an ACTION_DOWN inside the grid flips that cell's checked flag and
 * passes its row-major index to every registered listener. The static gridHeight is shared by all
 * instances and is rewritten in init and on each draw.
 */
package com.CymeFen.NineCut.Quoreutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.CymeFen.NineCut.ninecutforinstagram.QuoreMain;

import java.util.ArrayList;
import java.util.Iterator;

public class GridLineView extends View {

    private static final int DEFAULT_PAINT_COLOR = Color.BLACK;

    private static final int DEFAULT_NUMBER_OF_COLUMNS = 3;

    private static final int DEFAULT_NUMBER_OF_ROWS = 3;

    private final Paint paint = new Paint();

    private final Paint greyPaint = new Paint();
    private final Paint whitePaint = new Paint();

    /**
     * Listeners are called in the order they were added. setWasTouchedListener never removes or
     * dedupes, so a listener added twice fires twice per tap.
     */
    ArrayList<ViewWasTouchedListener> listeners = new ArrayList<ViewWasTouchedListener>();


    private int numColumns = DEFAULT_NUMBER_OF_COLUMNS;


    private int numRows = DEFAULT_NUMBER_OF_ROWS;


    /**
     * Indexed [column][row]. It is reallocated whenever the row or column count changes, which
     * clears every flag.
     */
    private boolean[][] cellChecked = new boolean[numColumns][numRows];


    private boolean showGrid = true;

    /**
     * Static, so one value is shared by every GridLineView, and the last instance to run init or
     * onDraw wins.
     */
    public static int gridHeight;

    public GridLineView(Context context) {
        super(context);
        init();
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(DEFAULT_PAINT_COLOR);
        paint.setStyle(Paint.Style.STROKE);

        greyPaint.setColor(Color.BLACK);

        whitePaint.setColor(Color.WHITE);

        // Before the first measure pass the measured width is 0, so this stores 0 until onDraw
        // runs.
        gridHeight = getGridHeight();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public int getStrokeWidth() {
        return (int) (paint.getStrokeWidth());
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }


    /**
     * Getter function for number of rows
     */
    public int getNumberOfRows() {
        return numRows;
    }

    /**
     * Modifies the field that holds the number of rows
     */
    public void setNumberOfRows(int numRows) {
        // Zero is rejected as well as negatives, so the cell size getters never divide by zero.
        if (numRows <= 0) throw new RuntimeException("Cannot have a negative number of rows");
        this.numRows = numRows;
        this.cellChecked = new boolean[this.numColumns][this.numRows];
    }

    /**
     * Getter function for number of columns
     */
    public int getNumberOfColumns() {
        return numColumns;
    }

    /**
     * Modifies the field that holds the number of columns
     */
    public void setNumberOfColumns(int numColumns) {
        if (numColumns <= 0) throw new RuntimeException("Cannot have a negative number of columns");
        this.numColumns = numColumns;
        this.cellChecked = new boolean[this.numColumns][this.numRows];
    }

    public boolean isGridShown() {
        return showGrid;
    }

    public void toggleGrid() {
        this.showGrid ^= true;
        invalidate();
    }

    public int getGridWidth() {
        return getMeasuredWidth();
    }

    public int getCellWidth() {
        return (getGridWidth() / (numColumns));
    }

    public int getGridHeight() {
        // Divides by a fixed 3, not numColumns, so cells are width/3 tall. Width 1080 with 3 rows
        // gives 360 * 3 = 1080; with 4 rows it gives 1440.
        return (getGridWidth() / 3) * numRows;
    }

    public int getCellHeight() {
        return (getGridHeight() / (numRows));
    }

    /**
     * Rects come out row by row, left to right, so list index j * numColumns + i matches
     * getCellPosition for the same cell.
     */
    public ArrayList<Rect> getRects() {
        ArrayList<Rect> rects = new ArrayList<Rect>();

        int cellw = getCellWidth();
        int cellh = getCellHeight();
        Log.e("CELL", cellw + " " + cellh);

        for (int j = 0; j < numRows; j++) {
            for (int i = 0; i < this.numColumns; i++) {
                Rect r = new Rect((cellw) * i, (cellh) * j, (cellw) * (i + 1), (cellh) * (j + 1));
                rects.add(r);
            }
        }
        return rects;
    }

    // called every time the view gets drawn
    @Override
    protected void onDraw(Canvas canvas) {
        // Hiding the grid only skips drawing; taps still toggle cells.
        if (!showGrid) return;

        int w = getGridWidth();
        int h = getGridHeight();
        int cellw = w / this.numColumns;
        int cellh = h / this.numRows;
        gridHeight = getGridHeight();
        for (int i = 1; i < this.numColumns; i++) {
            canvas.drawLine((w * i) / this.numColumns, 0.0f, (w * i) / this.numColumns, h, whitePaint);

        }
        for (int j = 1; j < numRows; j++) {
            canvas.drawLine(0.0f, (h * j) / numRows, w, (h * j) / numRows, whitePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure has just stored a default size, so originalWidth is that width and
        // originalHeight is derived from it through getGridHeight.
        int originalWidth = getGridWidth();
        int originalHeight = getGridHeight();


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        if (widthMode == MeasureSpec.EXACTLY)
            width = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
            width = Math.min(originalWidth, widthSize);
        else
            width = originalWidth;

        if (heightMode == MeasureSpec.EXACTLY)
            height = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(originalHeight, heightSize);
        else
            height = originalHeight;

        setMeasuredDimension(width, height);
    }

    /**
     * Row-major index: with 3 columns, column 2 of row 1 gives 1 * 3 + 2 = 5.
     */
    private int getCellPosition(int x, int y) {
        return (y * (this.getNumberOfColumns()) + x);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!QuoreMain.isTouchGrid)
            return false;
        int cellw = getGridWidth() / numColumns;
        int cellh = getGridHeight() / numRows;

        switch (event.getAction()) {

            // detect each screen touch
            case MotionEvent.ACTION_DOWN:

                // get the x and y coordinates that were touched
                int X = (int) (event.getX() / cellw);
                // Truncation maps a coordinate to its cell: y = 750 with cells 360 tall gives
                // 2.08, so row 2.
                int Y = (int) (event.getY() / cellh);

                Log.e("cell Number", X + "  " + Y);
                // Touches past the right or bottom edge compute an index at or beyond the count
                // and are dropped here.
                if (X >= numColumns || Y >= numRows) // protects from crash when dragging off edge of grid
                    break;

                // set inverse boolean value for the tile
                // that was touched
                cellChecked[X][Y] ^= true;

                Iterator<ViewWasTouchedListener> listenerIterator = listeners.iterator();
                while (listenerIterator.hasNext()) {
                    ViewWasTouchedListener viewWasTouchedListener = listenerIterator.next();
                    viewWasTouchedListener.onViewTouched(getCellPosition(X, Y));
                }

                break;

            default:
                break;
        }

        // Returning false on ACTION_DOWN tells Android this view does not want the gesture, so
        // later move and up events are not delivered here. Each tap is handled once, on the down
        // event.
        return false;
    }

    public void setWasTouchedListener(ViewWasTouchedListener wasTouchedListener) {
        listeners.add(wasTouchedListener);
    }
}
