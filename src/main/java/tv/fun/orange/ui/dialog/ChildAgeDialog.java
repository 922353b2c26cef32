/*
 * Lets the user pick a child's birth date from three vertical lists of years, months and days, and
 * saves it to preferences. Each list's AgeAdapter reports focus and clicks through the shared
 * ageListener. Focusing an item copies its Integer tag into selectedYear, selectedMonth or
 * selectedDay, and a year or month change rebuilds the day list. A click writes all three values
 * and dismisses the dialog. Three focus-gain listeners highlight whichever column holds focus, the
 * saved values are read back when the dialog is constructed, and show() moves focus into the year
 * list after a short delay.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.DateUtils;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.ui.setting.AgeAdapter;
import tv.fun.orange.widget.ChildFocusRecyclerViewExt;

public class ChildAgeDialog extends ParentsCenterDialog {

    private static ChildAgeDialog instance = null;

    private Context context;

    private View yearFocusView;
    private View monthFocusView;
    private View dayFocusView;

    private ImageView yearArrow;
    private ImageView monthArrow;
    private ImageView dayArrow;

    /**
     * Field initializers run before the constructor body, so the saved date is read once per
     * dialog. With nothing saved, the date starts at the current year, month 1, day 1.
     */
    private int selectedYear = PrefsHelper.getInstance().getInt("key_child_age_year",
            DateUtils.getInstance().getCurrentYear());

    private int selectedMonth = PrefsHelper.getInstance().getInt("key_child_age_month", 1);

    private int selectedDay = PrefsHelper.getInstance().getInt("key_child_age_day", 1);

    ChildFocusRecyclerViewExt yearList;

    ChildFocusRecyclerViewExt monthList;

    ChildFocusRecyclerViewExt dayList;

    /**
     * Kept as a field, unlike the other two adapters, because onFocus replaces its items whenever
     * the year or month changes.
     */
    private AgeAdapter dayAdapter;

    /**
     * Reassigned once per list in initViews, so after setup it refers only to the day list's
     * manager.
     */
    TvLinearLayoutManager layoutManager;

    /**
     * Each of the three focus listeners gives the focused column the focus background and arrow
     * and resets the other two. After any column gains focus, exactly one column looks active.
     */
    private ChildFocusRecyclerViewExt.FocusGainListener yearFocusListener = new ChildFocusRecyclerViewExt.FocusGainListener() {
        @Override
        public void onFocusGain(View v, View mFocusedChild) {
            yearFocusView.setBackgroundResource(R.drawable.dialog_child_focus_radius74);
            monthFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);
            dayFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);

            yearArrow.setBackgroundResource(R.drawable.child_age_arrow_focus);
            monthArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
            dayArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
        }
    };

    private ChildFocusRecyclerViewExt.FocusGainListener monthFocusListener = new ChildFocusRecyclerViewExt.FocusGainListener() {
        @Override
        public void onFocusGain(View v, View mFocusedChild) {
            yearFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);
            monthFocusView.setBackgroundResource(R.drawable.dialog_child_focus_radius74);
            dayFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);

            yearArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
            monthArrow.setBackgroundResource(R.drawable.child_age_arrow_focus);
            dayArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
        }
    };

    private ChildFocusRecyclerViewExt.FocusGainListener dayFocusListener = new ChildFocusRecyclerViewExt.FocusGainListener() {
        @Override
        public void onFocusGain(View v, View mFocusedChild) {
            yearFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);
            monthFocusView.setBackgroundResource(R.drawable.dialog_child_normal_radius74);
            dayFocusView.setBackgroundResource(R.drawable.dialog_child_focus_radius74);

            yearArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
            monthArrow.setBackgroundResource(R.drawable.child_age_arrow_normal);
            dayArrow.setBackgroundResource(R.drawable.child_age_arrow_focus);
        }
    };

    public interface AgeListener {
        void onClick(View view);
        void onFocus(String type, View view);
    }

    /**
     * Shared by all three adapters. The type string set on each adapter tells onFocus which field
     * the focused item's tag belongs to.
     */
    private AgeListener ageListener = new AgeListener() {
        @Override
        public void onClick(View view) {
            // Only a click commits the date: focus changes update the fields in memory, but
            // nothing is stored until these writes. The listener called next is inherited from the
            // parent class.
            PrefsHelper.getInstance().putInt("key_child_age_year", selectedYear);
            PrefsHelper.getInstance().putInt("key_child_age_month", selectedMonth);
            PrefsHelper.getInstance().putInt("key_child_age_day", selectedDay);

            listener.exit();
            dismiss();
        }

        @Override
        public void onFocus(String type, View view) {

            // flag stays false only for the year and month types, and only then is the day list
            // refreshed below.
            boolean flag = false;

            switch (type) {
                case "year_type":
                    // Each focused item view must carry an Integer tag, or this cast throws
                    // ClassCastException.
                    selectedYear = (Integer) view.getTag();
                    break;
                case "month_type":
                    selectedMonth = (Integer) view.getTag();
                    break;
                // With no break, day_type falls through to default and sets flag, so focusing a
                // day never rebuilds the day list. An unknown type behaves the same way.
                case "day_type":
                    selectedDay = (Integer) view.getTag();
                default:
                    flag = true;
            }

            // refresh the day list only when year or month changed
            if (dayAdapter != null && !flag) {
                // Rebuilds the day list for the newly focused year and month. The clamp after it
                // keeps selectedDay no larger than that list's length, so a selectedDay of 31
                // becomes 30 if the new list holds 30 entries.
                dayAdapter.setAges(DateUtils.getInstance().getDayList(selectedYear, selectedMonth));
                // Keep the selected day within the new month's length.
                selectedDay = Math.min(selectedDay,
                        DateUtils.getInstance().getDayList(selectedYear, selectedMonth).size());
            }
        }
    };

    /**
     * The content view must be set before any findViewById call. context must be stored before
     * initViews, which builds adapters and layout managers with it.
     */
    public ChildAgeDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_child_age);

        yearFocusView = findViewById(R.id.focus_year);
        monthFocusView = findViewById(R.id.focus_month);
        dayFocusView = findViewById(R.id.focus_day);

        yearArrow = findViewById(R.id.focus_year_arrow);
        monthArrow = findViewById(R.id.focus_month_arrow);
        dayArrow = findViewById(R.id.focus_day_arrow);

        this.context = context;

        initViews();
    }

    @Override
    protected void loadState() {

    }

    private void initViews() {

        yearList = findViewById(R.id.years);
        monthList = findViewById(R.id.month);
        dayList = findViewById(R.id.day);

        // A fresh TvLinearLayoutManager is made before each list because a RecyclerView layout
        // manager cannot be attached to two RecyclerViews at once.
        layoutManager = new TvLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        yearList.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_UP);
        monthList.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_UP);
        dayList.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_UP);

        List<Integer> yearItems = new ArrayList<>();
        // Offers 17 recent years, in whatever order getRecentYears returns them.
        yearItems.addAll(DateUtils.getInstance().getRecentYears(17));
        AgeAdapter yearAdapter = new AgeAdapter(yearItems, context);
        yearAdapter.setAgeListener(ageListener);
        yearAdapter.setType("year_type");
        yearList.setAdapter(yearAdapter);
        yearList.setLayoutManager(layoutManager);
        yearList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Despite the variable name, this holds the item's position at layout time, not a
                // count. The first item gets a dimen_2px top offset and the last a bottom offset.
                // A single-item list gets only the top one, because index 0 is tested first.
                int itemCount = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int length = parent.getAdapter().getItemCount();
                if (itemCount == 0) {
                    outRect.set(0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px), 0, 0);
                } else if (itemCount == --length) {
                    outRect.set(0, 0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        yearList.setGainFocusListener(yearFocusListener);

        List<Integer> monthItems = new ArrayList<>();
        monthItems.addAll(DateUtils.getInstance().getMonths());
        layoutManager = new TvLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        AgeAdapter monthAdapter = new AgeAdapter(monthItems, context);
        monthAdapter.setAgeListener(ageListener);
        monthAdapter.setType("month_type");
        monthList.setAdapter(monthAdapter);
        monthList.setLayoutManager(layoutManager);
        monthList.setGainFocusListener(monthFocusListener);
        // Same first/last spacing rule as the year list.
        monthList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemCount = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int length = parent.getAdapter().getItemCount();
                if (itemCount == 0) {
                    outRect.set(0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px), 0, 0);
                } else if (itemCount == --length) {
                    outRect.set(0, 0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        List<Integer> dayItems = new ArrayList<>();
        // The first day list is built for January 2021, not for the saved year and month. It is
        // rebuilt only when a year or month item gains focus.
        dayItems.addAll(DateUtils.getInstance().getDayList(2021, 1));
        layoutManager = new TvLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        dayAdapter = new AgeAdapter(dayItems ,context);
        dayAdapter.setAgeListener(ageListener);
        dayAdapter.setType("day_type");
        dayList.setAdapter(dayAdapter);
        dayList.setLayoutManager(layoutManager);
        dayList.setGainFocusListener(dayFocusListener);
        dayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemCount = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int length = parent.getAdapter().getItemCount();
                if (itemCount == 0) {
                    outRect.set(0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px), 0, 0);
                } else if (itemCount == --length) {
                    outRect.set(0, 0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_2px));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

    }

    /**
     * 显示后把焦点交给年份列表中的当前项
     */
    @Override
    public void show() {
        super.show();

        // Runs 100 ms after show, giving the list time to lay out. Focus is requested only if the
        // year list already reports a focused child; otherwise the runnable does nothing.
        yearList.postDelayed(new Runnable() {
            @Override
            public void run() {

                View view = yearList.getFocusedChild();
                if(view!=null){
                    view.setFocusable(true);
                    view.requestFocus();
                }

            }
        },100);


    }

}
