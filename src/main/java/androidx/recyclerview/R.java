package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int fastScrollEnabled = 2130969082;

    public static final int fastScrollHorizontalThumbDrawable = 2130969083;

    public static final int fastScrollHorizontalTrackDrawable = 2130969084;

    public static final int fastScrollVerticalThumbDrawable = 2130969085;

    public static final int fastScrollVerticalTrackDrawable = 2130969086;

    public static final int layoutManager = 2130969245;

    public static final int recyclerViewStyle = 2130969570;

    public static final int reverseLayout = 2130969576;

    public static final int spanCount = 2130969633;

    public static final int stackFromEnd = 2130969644;
  }

  public static final class dimen {
    public static final int fastscroll_default_thickness = 2131166102;

    public static final int fastscroll_margin = 2131166103;

    public static final int fastscroll_minimum_range = 2131166104;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166131;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166132;

    public static final int item_touch_helper_swipe_escape_velocity = 2131166133;
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 2131362184;
  }

  public static final class styleable {
    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    public static final int[] RecyclerView = new int[] {
      16842948, 16842987, 16842993, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969245, 2130969576, 2130969633, 2130969644
    };
  }
}
