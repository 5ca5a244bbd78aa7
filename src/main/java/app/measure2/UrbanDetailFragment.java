/*
 * Fills the detail panel under a measurement graph: a date line, a top and bottom summary value
 * with titles, and a comment text. Which graph is shown comes from the fragment arguments, and the
 * time range comes from a mode string (HOUR, TODAY, WEEK or MONTH). onCreateView lays out the
 * panel for the type and fills the first values. applyRangeLabels switches the labels when the
 * mode changes and then refreshes the values through updateSummaryValues, which reads items from
 * UrbanDbUtil. The static show*ItemDate helpers look up a selected item by index and write its
 * date to the date line. They rely on the calendar field, which formatWeekday moves to the item's
 * date before formatWeekPeriod reads it, so all of them need the views built by onCreateView.
 */
package app.measure2;

import android.os.Bundle;
import app.database.UrbanDbUtil;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.util2.AppUtils;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.CommonItem;
import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanPPGItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UrbanDetailFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    /**
     * Read from the "extra.graphic.type" argument; only 1, 2, 4 and 16 are handled. Any other
     * value, including the default 0 when there are no arguments, keeps the layout's defaults and
     * shows no summary values.
     */
    public int graphicType;

    public TextView currentDateView;
    /**
     * Shared scratch date, created in onCreateView and released in onDestroyView; formatWeekday
     * overwrites its year, month and day, and showItemDate and formatWeekPeriod read it back.
     */
    public Calendar calendar;
    /**
     * The trailing space separates the formatted date from the weekday name that showItemDate
     * appends.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MM. dd ");
    public TextView topTitleView;
    public TextView topValueView;
    public TextView bottomTitleView;
    public TextView bottomValueView;
    public TextView commentView;
    public final Handler handler = new Handler();
    /**
     * Set only for graphic type 2 in onCreateView; applyRangeLabels reuses both when it rebuilds
     * the hourly heart-rate text, so they keep their zero defaults for other types.
     */
    public int ppgInterval;
    public int hourlyMinutes;

    /**
     * 선택된 PPG 항목의 날짜를 날짜 표시줄에 보여준다.
     */
    public static void showPpgItemDate(UrbanDetailFragment fragment, double index, String mode) {
        // The item list is fetched again for the given mode on every call; a null or empty list
        // leaves item null, which clears the date line.
        List<UrbanPPGItem> ppgList = UrbanDbUtil.getPpgItems(fragment.getActivity(), mode);
        CommonItem item = null;
        if (ppgList != null && ppgList.size() > 0) {
            // A fractional index is cast to int, which drops the fraction (3.7 selects element 3).
            item = ppgList.get((int) index);
        }
        showItemDate(fragment, item, mode);
    }

    /**
     * 선택된 걸음/칼로리 항목의 날짜를 날짜 표시줄에 보여준다.
     */
    public static void showUrbanItemDate(UrbanDetailFragment fragment, int index, String mode) {
        List<UrbanItem> urbanList = UrbanDbUtil.getUrbanItems(fragment.getActivity(), mode);
        CommonItem item = null;
        if (urbanList != null && urbanList.size() > 0) {
            item = urbanList.get(index);
        }
        // A selected item with an empty date returns here and leaves the previous date text in
        // place, the same as showItemDate would; the log line runs only for a present date.
        if (item != null) {
            String date = item.getDate();
            if (TextUtils.isEmpty(date)) {
                return;
            }
            AppLog.info(">>>>>>>>>date = " + date);
        }
        showItemDate(fragment, item, mode);
    }

    /**
     * 선택된 혈압 항목의 날짜를 날짜 표시줄에 보여준다.
     */
    public static void showBpItemDate(UrbanDetailFragment fragment, double index, String mode) {
        List<UrbanBPItem> bpList = UrbanDbUtil.getBpItems(fragment.getActivity(), mode);
        CommonItem item = null;
        if (bpList != null && bpList.size() > 0) {
            AppLog.info("::::urbanPPGList Size : " + bpList.size());
            // Same truncation of a fractional index as for PPG items.
            item = bpList.get((int) index);
        }
        showItemDate(fragment, item, mode);
    }

    // 항목의 "yyyy-MM-dd HH:mm" 날짜를 모드에 맞는 형식으로 표시한다.
    private static void showItemDate(UrbanDetailFragment fragment, CommonItem item, String mode) {
        // No item (empty list) blanks the date line rather than keeping a stale date.
        if (item == null) {
            fragment.currentDateView.setText("");
            return;
        }
        String date = item.getDate();
        // An item without a date leaves the current text untouched, unlike the null-item case
        // above.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // Expects "yyyy-MM-dd HH:mm" with one space. The time part is split before the mode is
        // checked, so it must be present in every mode, not only HOUR.
        String[] dateTime = date.split(" ");
        String[] dayParts = dateTime[0].split("-");
        String[] timeParts = dateTime[1].split(":");
        // Must run before the WEEK branch: it moves the shared calendar to the item's date, and
        // formatWeekPeriod computes the week around that date.
        String day = fragment.formatWeekday(dayParts);
        if (mode.equalsIgnoreCase("WEEK")) {
            fragment.currentDateView.setText(fragment.formatWeekPeriod());
            return;
        }
        if (mode.equalsIgnoreCase("HOUR")) {
            // Hour and minute are zero-padded after a leading space, so "9:5" becomes " 09:05" and
            // follows the weekday name.
            String time = String.format(" %02d:%02d", Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));
            fragment.currentDateView.setText(fragment.dateFormat.format(fragment.calendar.getTime()) + day + time);
            return;
        }
        // TODAY, MONTH and any other mode show the date plus weekday, without a time.
        fragment.currentDateView.setText(fragment.dateFormat.format(fragment.calendar.getTime()) + day);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            graphicType = getArguments().getInt("extra.graphic.type");
        }

        rootView = inflater.inflate(R.layout.common_detail_mode_layout, container, false);
        LinearLayout dateLayout = rootView.findViewById(R.id.date_layout);
        LinearLayout topLayout = rootView.findViewById(R.id.top_layout);
        LinearLayout bottomLayout = rootView.findViewById(R.id.bottom_layout);
        LinearLayout subExplanationLayout = rootView.findViewById(R.id.common_sub_explanation);
        topTitleView = rootView.findViewById(R.id.top_title_view);
        topValueView = rootView.findViewById(R.id.top_value_view);
        bottomTitleView = rootView.findViewById(R.id.bottom_title_view);
        bottomValueView = rootView.findViewById(R.id.bottom_value_view);
        commentView = rootView.findViewById(R.id.comment_text);


        // updateSummaryValues runs before calendar and currentDateView are assigned below; it only
        // needs the value views found above.
        switch (graphicType) {
            case 1:
                updateSummaryValues("HOUR", graphicType);
                topTitleView.setText(R.string.urban_step_top_title_hourly);
                bottomTitleView.setText(R.string.urban_step_bottom_title_hourly);
                // The hourly step and calorie panels give both value views a per-type text color;
                // the other types keep the layout's color.
                topValueView.setTextColor(0xff05c2f9);
                bottomValueView.setTextColor(0xff05c2f9);
                rootView.findViewById(R.id.common_sub_explanation).setVisibility(View.VISIBLE);
                commentView.setText(AppUtils.buildImageSpanText(R.drawable.refresh_tip,getActivity(),getString(R.string.urban_step_sub_comment_hourly)));
                break;
            case 4:
                updateSummaryValues("HOUR", graphicType);
                topTitleView.setText(R.string.urban_calories_top_title_hourly);
                bottomTitleView.setText(R.string.urban_calories_bottom_title_hourly);
                rootView.findViewById(R.id.horizontal_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                topValueView.setTextColor(0xfff9c205);
                bottomValueView.setTextColor(0xfff9c205);
                rootView.findViewById(R.id.common_sub_explanation).setVisibility(View.VISIBLE);
                commentView.setText(AppUtils.buildImageSpanText(R.drawable.refresh_tip,getActivity(),getString(R.string.urban_calories_sub_comment_hourly)));
                break;
            case 2:
                // The heart-rate panel hides both value rows and their divider lines and shows
                // only the explanation text.
                rootView.findViewById(R.id.top_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.common_sub_explanation).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.horizontal_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.horizontal_line1).setVisibility(View.GONE);
                topTitleView.setVisibility(View.GONE);
                topValueView.setVisibility(View.GONE);
                bottomValueView.setVisibility(View.GONE);
                bottomTitleView.setVisibility(View.GONE);
                // The stored sampling interval and the fixed 60 minutes fill the two placeholders
                // of the first explanation line; applyRangeLabels reads the same two fields later.
                ppgInterval = BandPreferences.getIntSetting(getActivity(),
                        "band_urban_ppg_interval_key");
                hourlyMinutes = 60;
                // The comment is three lines: the interval explanation, a fixed tip, and a comment
                // formatted with the 60 minutes.
                SpannableStringBuilder sbSpan = new SpannableStringBuilder(
                        String.format(getString(R.string.urban_heartbeat_sub_explanation_hourly), ppgInterval, hourlyMinutes)
                );
                sbSpan.append("\n");
                sbSpan.append(
                        getString(R.string.urban_heartbeat_sub_explanation_hourly_tip2)
                );
                sbSpan.append("\n");

                sbSpan.append(String.format(getString(R.string.urban_heartbeat_sub_comment_hourly),hourlyMinutes));
                commentView.setText(sbSpan);
                break;
            case 16:
                updateSummaryValues("HOUR", graphicType);
                topTitleView.setText(R.string.bp_measure_sys_max);
                bottomTitleView.setText(R.string.bp_measure_dia_min);
                // The blood-pressure panel shows values and titles but no comment text.
                commentView.setVisibility(View.GONE);

                break;
        }

        // Created only after the switch, so the static date helpers may be called only once
        // onCreateView has returned.
        calendar = Calendar.getInstance();
        currentDateView = (TextView) rootView.findViewById(R.id.current_date);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view-related references so the fragment does not hold them after its view is
        // gone; the date helpers need them and must not run in between.
        rootView = null;
        currentDateView = null;
        calendar = null;
        dateFormat = null;

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onClick(View view) {
    }


    public final String formatWeekday(final String[] date) {
        // Calendar.MONTH counts from 0, so the 1-based month from the date string is reduced by
        // one (e.g. "03" becomes 2).
        calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
        calendar.set(Calendar.DATE, Integer.parseInt(date[2]));

        // Reading a field recomputes the calendar from the three date fields just set, which gives
        // the weekday of that date; TimeFormatter turns it into a display name.
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final String day = TimeFormatter.getDayOfWeekName(getActivity(), dayOfWeek);
        AppLog.debug("day = " + day);
        return day;
    }


    public final String formatWeekPeriod() {
        String weekPeriodText = "";
        // The week containing the calendar's current date, usually the date just set by
        // formatWeekday.
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        // Works on a copy so moving to the start and end of the week does not change the shared
        // calendar.
        Calendar cal = (Calendar) calendar.clone();
        // Re-setting the week of month pins the following DAY_OF_WEEK changes to that same week.
        cal.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        // The week's first day follows the calendar's first-day-of-week setting: Saturday, Monday,
        // or Sunday for any other setting.
        if (firstDayOfWeek == Calendar.SATURDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } else if (firstDayOfWeek == Calendar.MONDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }
        int startDay = cal.get(Calendar.DATE);
        int startYear = cal.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH);

        // The last day is the day before the chosen first day (Friday, Sunday or Saturday), so the
        // range always spans seven days.
        if (firstDayOfWeek == Calendar.MONDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else if (firstDayOfWeek == Calendar.SATURDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        } else {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        }
        int endDay = cal.get(Calendar.DATE);
        int endYear = cal.get(Calendar.YEAR);
        int endMonth = cal.get(Calendar.MONTH);
        // A week that starts late in one year and ends in the next uses the format that includes
        // both years; otherwise only months and days are shown.
        boolean diffYear = startYear < endYear;
        AppLog.debug("startYear = " + startYear + ",startMonth = " + startMonth + "startDay =" + startDay);
        AppLog.debug("endYear = " + endYear + ",endMonth = " + endMonth + "endDay =" + endDay);
        if (diffYear) {
            // Months are zero-based in Calendar, so one is added to both before formatting.
            weekPeriodText = String.format(getResources().getString(R.string.week_period_sub_title_other_year), startYear, startMonth + 1, startDay, endYear, endMonth + 1, endDay);
        } else {
            weekPeriodText = String.format(getResources().getString(R.string.week_period_sub_title), startMonth + 1, startDay, endMonth + 1, endDay);
        }

        return weekPeriodText;
    }

    /**
     * 선택된 그래프 모드에 따라 제목과 설명 문구를 갱신하고 요약 값을 다시 표시한다.
     */
    public final void applyRangeLabels(String mode) {
        // UI 컴포넌트가 생성되지 않은 경우에는 아무 작업도 수행하지 않는다.
        if (null == commentView) {
            return;
        }
        switch (graphicType) {
            case 16:
                // Blood-pressure titles are the same in every non-empty mode; only their values
                // change.
                if (TextUtils.isEmpty(mode)) {
                    break;
                }
                else {
                    topTitleView.setText(R.string.bp_measure_sys_max);
                    bottomTitleView.setText(R.string.bp_measure_dia_min);
                    commentView.setVisibility(View.GONE);
                }


                break;
            case 4:
                if (TextUtils.isEmpty(mode)) {
                    break;
                } else {
                    // Modes are matched ignoring case; each one selects its own title pair and
                    // comment for the calorie panel.
                    if (mode.equalsIgnoreCase("HOUR")) {
                        topTitleView.setText(R.string.urban_calories_top_title_hourly);
                        bottomTitleView.setText(R.string.urban_calories_bottom_title_hourly);
                        commentView.setText(AppUtils.buildImageSpanText(R.drawable.refresh_tip,getActivity(),getString(R.string.urban_calories_sub_comment_hourly)));
                    } else if (mode.equalsIgnoreCase("TODAY")) {
                        topTitleView.setText(R.string.urban_calories_top_title_daily);
                        bottomTitleView.setText(R.string.urban_calories_bottom_title_daily);
                        commentView.setText(R.string.urban_calories_sub_comment_daily);
                    } else if (mode.equalsIgnoreCase("WEEK")) {
                        topTitleView.setText(R.string.urban_calories_top_title_weekly);
                        bottomTitleView.setText(R.string.urban_calories_bottom_title_weekly);
                        commentView.setText(R.string.urban_calories_sub_comment_weekly);
                    } else if (mode.equalsIgnoreCase("MONTH")) {
                        topTitleView.setText(R.string.urban_calories_top_title_monthly);
                        bottomTitleView.setText(R.string.urban_calories_bottom_title_monthly);
                        commentView.setText(R.string.urban_calories_sub_comment_monthly);
                    }
                }

                break;
            case 2:
                if (TextUtils.isEmpty(mode)) {
                    break;
                } else {
                    if (mode.equalsIgnoreCase("HOUR")) {
                        // Rebuilds the same three-line text as onCreateView, using the ppgInterval
                        // and hourlyMinutes values stored there.
                        SpannableStringBuilder sbSpan = new SpannableStringBuilder(
                                String.format(getString(R.string.urban_heartbeat_sub_explanation_hourly), ppgInterval, hourlyMinutes)
                        );
                        sbSpan.append("\n");
                        sbSpan.append(
                                getString(R.string.urban_heartbeat_sub_explanation_hourly_tip2)
                        );
                        sbSpan.append("\n");

                        sbSpan.append(String.format(getString(R.string.urban_heartbeat_sub_comment_hourly),hourlyMinutes));
                        commentView.setText(sbSpan);
                    } else if (mode.equalsIgnoreCase("TODAY")) {
                        // Outside HOUR the heart-rate comment is a single resource string per
                        // range.
                        commentView.setText(R.string.urban_heartbeat_sub_explanation_daily);
                    } else if (mode.equalsIgnoreCase("WEEK")) {
                        commentView.setText(R.string.urban_heartbeat_sub_explanation_weekly);
                    } else if (mode.equalsIgnoreCase("MONTH")) {
                        commentView.setText(R.string.urban_heartbeat_sub_explanation_monthly);
                    }
                }
                break;
            case 1:
                if (TextUtils.isEmpty(mode)) {
                    break;
                } else {
                    if (mode.equalsIgnoreCase("HOUR")) {
                        topTitleView.setText(R.string.urban_step_top_title_hourly);
                        bottomTitleView.setText(R.string.urban_step_bottom_title_hourly);
                        commentView.setText(AppUtils.buildImageSpanText(R.drawable.refresh_tip,getActivity(),getString(R.string.urban_step_sub_comment_hourly)));
                    } else if (mode.equalsIgnoreCase("TODAY")) {
                        topTitleView.setText(R.string.urban_step_top_title_daily);
                        bottomTitleView.setText(R.string.urban_step_bottom_title_daily);
                        commentView.setText(R.string.urban_step_sub_comment_daily);
                    } else if (mode.equalsIgnoreCase("WEEK")) {
                        topTitleView.setText(R.string.urban_step_top_title_weekly);
                        bottomTitleView.setText(R.string.urban_step_bottom_title_weekly);
                        commentView.setText(R.string.urban_step_sub_comment_weekly);
                    } else if (mode.equalsIgnoreCase("MONTH")) {
                        topTitleView.setText(R.string.urban_step_top_title_monthly);
                        bottomTitleView.setText(R.string.urban_step_bottom_title_monthly);
                        commentView.setText(R.string.urban_step_sub_comment_monthly);
                    }
                }
                break;
        }
        // Also called for an empty mode and for type 2; updateSummaryValues has no case for type
        // 2, so the heart-rate panel's hidden values are never filled.
        updateSummaryValues(mode, graphicType);
    }

    /**
     * 그래프 모드에 맞게 상단 요약 텍스트 값을 갱신한다.
     */
    public final void updateSummaryValues(String mode, int type) {
        // Defaults shown when a list is null or empty: both views read 0.
        int topValue = 0;
        int bottomValue = 0;
        switch (type) {
            case 1:
                // Fetches the step items for the mode; a mode other than the four below leaves the
                // value views unchanged.
                List<UrbanItem> stepList = UrbanDbUtil.getUrbanItems(getActivity(), mode);
                if (mode.equalsIgnoreCase("HOUR")) {
                    if (null != stepList && stepList.size() > 0) {
                        // Sorts a shallow copy so the list returned by UrbanDbUtil keeps its
                        // order; the WEEK/MONTH branch reads that original order. The cast
                        // requires the list to be an ArrayList.
                        ArrayList<UrbanItem> urbanKList = (ArrayList<UrbanItem>) ((ArrayList<UrbanItem>) stepList).clone();
                        Collections.sort(urbanKList, new ItemComparator(0));
                        // HOUR: the top value is the first item after ordering with
                        // ItemComparator(0).
                        topValue = urbanKList.get(0).getStep();
                        urbanKList.clear();

                        int totalSteps = 0;
                        for (UrbanItem urbanItem : stepList) {
                            totalSteps += urbanItem.getStep();
                        }
                        // Integer average over all items: steps 100, 250 and 40 sum to 390, and
                        // 390 / 3 gives 130. A zero sum stays 0 without dividing.
                        bottomValue = totalSteps != 0 ? totalSteps / stepList.size() : totalSteps;
                    }
                    topValueView.setText(String.format(getString(R.string.urban_step_value), topValue));
                    bottomValueView.setText(String.format(getString(R.string.urban_step_value), bottomValue));

                } else if (mode.equalsIgnoreCase("TODAY")) {
                    if (null != stepList && stepList.size() > 0) {
                        ArrayList<UrbanItem> urbanKList = (ArrayList<UrbanItem>) ((ArrayList<UrbanItem>) stepList).clone();
                        // TODAY: after ordering with ItemComparator(1), the first item gives the
                        // bottom value and the last gives the top value.
                        Collections.sort(urbanKList, new ItemComparator(1));
                        bottomValue = urbanKList.get(0).getStep();
                        topValue = urbanKList.get(urbanKList.size() - 1).getStep();
                        urbanKList.clear();
                    }
                    topValueView.setText(String.format(getString(R.string.urban_step_value), topValue));
                    bottomValueView.setText(String.format(getString(R.string.urban_step_value), bottomValue));
                } else if (mode.equalsIgnoreCase("WEEK") || mode.equalsIgnoreCase("MONTH")) {
                    if (null != stepList && stepList.size() > 0) {
                        ArrayList<UrbanItem> urbanKList = (ArrayList<UrbanItem>) ((ArrayList<UrbanItem>) stepList).clone();
                        Collections.sort(urbanKList, new ItemComparator(2));
                        bottomValue = urbanKList.get(0).getStep();
                        urbanKList.clear();
                        // The top value comes from the last item of the unsorted list, not of the
                        // sorted copy.
                        topValue = stepList.get(stepList.size() - 1).getStep();

                    }
                    topValueView.setText(String.format(getString(R.string.urban_step_value), topValue));
                    bottomValueView.setText(String.format(getString(R.string.urban_step_value), bottomValue));
                }

                break;
            case 4:

                List<UrbanItem> kList = UrbanDbUtil.getUrbanItems(getActivity(), mode);

                // HOUR and TODAY share one calculation: first item under ItemComparator(3) as the
                // top value, integer average as the bottom value.
                if (mode.equalsIgnoreCase("HOUR") || mode.equalsIgnoreCase("TODAY")) {
                    int maxCalories = 0;
                    int averageCalories = 0;
                    if (null != kList && kList.size() > 0) {

                        ArrayList<UrbanItem> urbanKList = (ArrayList<UrbanItem>) ((ArrayList<UrbanItem>) kList).clone();
                        Collections.sort(urbanKList, new ItemComparator(3));

                        maxCalories = urbanKList.get(0).getCalories();
                        urbanKList.clear();

                        for (UrbanItem urbanItem : kList) {
                            averageCalories += urbanItem.getCalories();
                        }
                        AppLog.error(">>>>>>>>>>>>>>.averageCalories = " + averageCalories);
                        // Same truncating average as for steps: calories 5, 6 and 6 sum to 17, and
                        // 17 / 3 gives 5.
                        averageCalories = averageCalories != 0 ? averageCalories / kList.size() : averageCalories;
                    }

                    topValueView.setText(String.format(getString(R.string.urban_calories_value), maxCalories));
                    bottomValueView.setText(String.format(getString(R.string.urban_calories_value), averageCalories));

                } else if (mode.equalsIgnoreCase("WEEK") || mode.equalsIgnoreCase("MONTH")) {
                    int maxCalories = 0;
                    int averageCalories = 0;
                    if (null != kList && kList.size() > 0) {
                        ArrayList<UrbanItem> urbanKList = (ArrayList<UrbanItem>) ((ArrayList<UrbanItem>) kList).clone();
                        // WEEK and MONTH repeat the calculation with ItemComparator(4) for the top
                        // value.
                        Collections.sort(urbanKList, new ItemComparator(4));
                        maxCalories = urbanKList.get(0).getCalories();
                        urbanKList.clear();
                        for (UrbanItem urbanItem : kList) {
                            averageCalories += urbanItem.getCalories();
                        }
                        AppLog.error(">>>>>>>>>>>>>>.averageCalories = " + averageCalories);
                        averageCalories = averageCalories != 0 ? averageCalories / kList.size() : averageCalories;

                    }
                    topValueView.setText(String.format(getString(R.string.urban_calories_value), maxCalories));
                    bottomValueView.setText(String.format(getString(R.string.urban_calories_value), averageCalories));
                }


                break;
            case 16:

                // The blood-pressure list is fetched for the mode, but the calculation below is
                // the same in every mode.
                List<UrbanBPItem> bpList = UrbanDbUtil.getBpItems(getActivity(), mode);
                if (null != bpList && bpList.size() > 0) {
                    ArrayList<UrbanBPItem> urbanBpKList = (ArrayList<UrbanBPItem>) ((ArrayList<UrbanBPItem>) bpList).clone();
                    // The same copy is sorted twice: the first item under ItemComparator(5) gives
                    // the systolic top value, then under ItemComparator(6) the diastolic bottom
                    // value.
                    Collections.sort(urbanBpKList, new ItemComparator(5));
                    topValue = urbanBpKList.get(0).getSbp();
                    Collections.sort(urbanBpKList, new ItemComparator(6));
                    bottomValue = urbanBpKList.get(0).getDbp();
                    urbanBpKList.clear();
                }
                // Written even for an empty list, so the panel then shows 0 for both.
                topValueView.setText(String.format(getString(R.string.urban_bp_value), topValue));
                bottomValueView.setText(String.format(getString(R.string.urban_bp_value), bottomValue));
                break;
        }

    }
}
