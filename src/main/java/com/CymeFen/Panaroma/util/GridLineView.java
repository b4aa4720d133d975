package com.CymeFen.Panaroma.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Custom view to create a grid like structure. The grid consists of white lines that
 * divide the view into NxM cells.
 */
public class GridLineView extends View {

    private static final int DEFAULT_NUMBER_OF_ROWS = 1;
    private static final int DEFAULT_NUMBER_OF_COLUMNS = 2;
    private static final int DEFAULT_PAINT_COLOR = Color.BLACK;
    private int numRows;
    private int numColumns;
    /**
     * Static, so every GridLineView shares it and the latest init or onDraw wins.
     */
    public static int gridHeight;
    private boolean showGrid;
    /**
     * Field initialisers run before the constructor body, while both counts are still 0, so this
     * starts as a 0x0 array until a setter replaces it. It is indexed [column][row].
     */
    private boolean[][] cellChecked = new boolean[numColumns][numRows];

    private final Paint greyPaint = new Paint();
    private final Paint paint;
    private final Paint whitePaint;

    public GridLineView(Context context) {
        super(context);
        numColumns = DEFAULT_NUMBER_OF_COLUMNS;
        numRows = DEFAULT_NUMBER_OF_ROWS;
        showGrid = true;
        paint = new Paint();
        whitePaint = new Paint();
        init();
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numColumns = DEFAULT_NUMBER_OF_COLUMNS;
        numRows = DEFAULT_NUMBER_OF_ROWS;
        showGrid = true;
        paint = new Paint();
        whitePaint = new Paint();
        init();
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        numColumns = DEFAULT_NUMBER_OF_COLUMNS;
        numRows = DEFAULT_NUMBER_OF_ROWS;
        showGrid = true;
        paint = new Paint();
        whitePaint = new Paint();

        init();
    }

    /**
     * Initialisation.
     */
    private void init() {
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        greyPaint.setColor(Color.GRAY);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(2);
        // At construction nothing is measured yet, so this stores 0 until the first onDraw.
        gridHeight = getGridHeight();
    }

    /**
     * Set the line colour of the grid.
     *
     * @param lineColour - line colour
     */
    public void setLineColor(int lineColour) {
        this.paint.setColor(lineColour);
    }

    /**
     * Sets the stroke width of the lines in the grid.
     *
     * @param strokeWidth - the stroke width
     */
    public void setStrokeWidth(int strokeWidth) {
        this.paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Gets the stroke width of the grid lines.
     *
     * @return int representing stroke width
     */
    public int getStrokeWidth() {
        return (int) this.paint.getStrokeWidth();
    }

    /**
     * Is the grid drawn or not?
     *
     * @return true if grid is being drawn, false otherwise
     */
    public boolean isGridShown() {
        return showGrid;
    }

    /**
     * Get the number of rows that the grid comprises of.
     *
     * @return int representing the number of rows
     */
    public int getNumberOfRows() {
        return numRows;
    }

    /**
     * Sets the number of rows that the GridView should comprise of. If less than 1,
     * a RuntimeException will be thrown.
     *
     * @param rows - The number of rows that the GridView will consist of
     */
    public void setNumberOfRows(int rows) {
        // Zero is rejected too. Replacing the array discards every checked state.
        if (rows <= 0) {
            throw new RuntimeException("Cannot have a negative number of rows");
        }
        this.numRows = rows;
        cellChecked = new boolean[numColumns][numRows];

    }

    /**
     * Get the number of columns that the grid comprises of.
     *
     * @return int representing the number of columns
     */
    public int getNumberOfColumns() {
        return numColumns;
    }

    /**
     * Sets the number of columns that the GridView should comprise of. If less than 1,
     * a RuntimeException will be thrown.
     *
     * @param columns - The number of columns that the GridView will consist of
     */
    public void setNumberOfColumns(int columns) {
        if (columns <= 0) {
            throw new RuntimeException("Cannot have a negative number of columns");
        }
        // Also reallocates cellChecked, so earlier checked states are lost.
        this.numColumns = columns;
        cellChecked = new boolean[numColumns][numRows];
    }

    /**
     * Returns the width of the grid.
     *
     * @return int representing the width of the grid
     */
    public int getGridWidth() {
        return this.getMeasuredWidth();
    }

    public int getCellWidth(){
        // Integer division, e.g. 1000 px over 3 columns gives 333, leaving 1 px unused at the
        // right edge.
        return getGridWidth()/numColumns;
    }

    // Cells are square, so the grid height equals one cell width
    public int getGridHeight(){
        return getCellWidth();
    }
    public int getCellHeight(){
        return getCellWidth();
    }

    /**
     * Returns cells in row-major order, matching getCellPosition. For example, 1080 px and 3
     * columns with 1 row give (0,0,360,360), (360,0,720,360) and (720,0,1080,360).
     */
    public ArrayList<Rect> getRects(){
        int width = getCellWidth();
        int height = getCellHeight();
        ArrayList<Rect> rects = new ArrayList<>();
        Log.e("CELL",width+" "+height);
        for(int i=0;i<numRows;i++){
            for(int j=0;j<numColumns;j++){
                rects.add(new Rect(j*width,i*height,(j+1)*width,(i+1)*height));
            }
        }
        return rects;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (showGrid) {
            final int width = getGridWidth();
            final int gridSizeCol = width / numColumns;
            final int gridSizeRow = getGridHeight() / numRows;
            // Refreshed here because the measured width is known by draw time.
            gridHeight = getGridHeight();
            // Draw the vertical lines.
            for (int i = 1; i < numColumns; ++i) {
                // Only inner lines are drawn, at i*width/numColumns; multiplying first keeps
                // positions exact, e.g. 1000 px and 3 columns gives 333 and 666.
                canvas.drawLine(i * width / numColumns, 0, i * width / numColumns, gridHeight, whitePaint);
            }

            // Draw the horizontal lines
            for (int i = 0; i <= numRows; ++i) {
                canvas.drawLine(0, i * gridHeight/numRows, width, i * gridHeight/numRows, whitePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getGridWidth reads the width super just measured; the desired height is
        // then one cell width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = getGridWidth();
        int desiredHeight = getGridHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Takes two integer coordinates from a standard grid layout as input and
     * returns the position of the cell in a flat array.
     *
     * @param x - The x coordinate
     * @param y - The y coordinate
     * @return position of the cell
     */
    private int getCellPosition(int x, int y) {
        // Row-major index, e.g. 3 columns, x=2, y=1 gives 5.
        return y * getNumberOfColumns() + x;
    }
}
