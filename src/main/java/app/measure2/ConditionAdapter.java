/*
 * Fills the home screen list rows from the fragment's items list, reusing one ConditionViewHolder
 * per inflated row through the view's tag. getView styles each row by its fixed position. Position
 * 0 is the step goal with a progress bar, 1 is the PPG goal, 2 is a bold value, 3 is sleep text
 * with spans, 4 is a fixed string, and later positions show the item's raw value. Every row then
 * takes its unit, icons, name and goal click listener from the same item. Exceptions are printed
 * and the view is returned as far as it got.
 */
package app.measure2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.band.prefs.BandPreferences;
import app.sync.SyncHandler;
import locale.LocaleUtils;

import com.alronor.mwb300.R;

public final class ConditionAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final SyncHandler mRefreshTask = new SyncHandler(25, this);

    public final HomeFragment fragment;

    /**
     * Runs once per newly inflated row, so later binds skip the findViewById lookups.
     */
    public static void bindViews(View convertView, ConditionViewHolder holder) {
        LinearLayout conditionLayout = (LinearLayout) convertView.findViewById(R.id.condition_background);
        holder.valueLayout = (LinearLayout) convertView.findViewById(R.id.value_layout);
        holder.goalLayout = (LinearLayout)convertView.findViewById(R.id.goal_layout);
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.value = (TextView) convertView.findViewById(R.id.value);
        holder.subValue = (TextView) convertView.findViewById(R.id.sub_value);
        holder.unit = (TextView) convertView.findViewById(R.id.unit);
        holder.unit2 = (TextView) convertView.findViewById(R.id.unit2);
        holder.goalTitle = (TextView) convertView.findViewById(R.id.goal_title);
        holder.goal = (TextView) convertView.findViewById(R.id.goal);
        holder.goalUnit = (TextView) convertView.findViewById(R.id.goal_unit);
        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.proressbar);
        holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
    }


    public ConditionAdapter(HomeFragment fragment, FragmentActivity context) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null or empty list gives 0 rows, so getItem is not called on missing data.
        return (this.fragment.items != null && this.fragment.items.size() > 0) ? this.fragment.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.fragment.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they change whenever the fragment's list is reordered.
        return (long) position;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ConditionViewHolder holder;
        Context context = this.context;
        try {
            // Only a null convertView is inflated; a recycled row keeps whatever visibility,
            // colors and text earlier binds gave it.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.condition_item_row, parent, false);
                holder = new ConditionViewHolder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ConditionViewHolder) convertView.getTag();
            }
            // The name label is shown only for locale type 0 and hidden for every other locale.
            if (LocaleUtils.getLocaleType() == 0) {
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If setup fails, the row is returned unfilled, and it can still be null when
            // inflation itself threw.
            return convertView;
        }

        try {
            if (position == 0) {
                // The progress bar's maximum and the goal text both come from the stored step
                // goal. Progress is set only when the daily summary exists, so otherwise a
                // recycled bar keeps its old progress.
                int goalSetting = BandPreferences.getIntSetting(context, "urban_goal_step_key");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.goal.setText(String.valueOf(goalSetting));
                holder.progressBar.setMax(goalSetting);
                if(this.fragment.dailySummary != null) {
                    holder.progressBar.setProgress(this.fragment.dailySummary.step);
                }
                holder.name.setTextColor(Color.parseColor("#006FD6"));
                holder.goalLayout.setVisibility(View.VISIBLE);
                holder.goalTitle.setText(this.fragment.getString(R.string.home_goal_step));
                holder.value.setVisibility(View.VISIBLE);
                holder.value.setText(HomeFragment.getItemValue(this.fragment, position));
                holder.value.setTypeface(null, Typeface.BOLD);

            } else if (position == 1) {
                holder.valueLayout.postInvalidate();
                // Rows are recycled, so this branch hides the sub value and second unit that
                // another row may have shown.
                if(holder.subValue.getVisibility() == View.VISIBLE) {
                    holder.subValue.setVisibility(View.GONE);
                }
                // The PPG goal is shown as text only, with no progress maximum.
                int goalSetting = BandPreferences.getIntSetting(context, "ppg_max_noti_key");
                holder.unit2.setVisibility(View.GONE);
                holder.value.setVisibility(View.VISIBLE);
                holder.value.setText(HomeFragment.getItemValue(this.fragment, position));
                holder.value.setTypeface(null, Typeface.BOLD);
                holder.name.setTextColor(Color.parseColor("#ff7e7e"));
                holder.goalLayout.setVisibility(View.VISIBLE);
                holder.goal.setText(String.valueOf(goalSetting));
                holder.goalUnit.setVisibility(View.VISIBLE);
                holder.goalTitle.setText(this.fragment.getString(R.string.home_goal_ppg));

            } else if(position == 2) {
                holder.value.setTypeface(null, Typeface.BOLD);
                holder.value.setText(HomeFragment.getItemValue(this.fragment, position));
                holder.name.setTextColor(Color.parseColor("#f9c205"));

            } else if(position == 3) {
                // The sleep row hides both the goal area and the progress bar.
                holder.goalLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.value.setVisibility(View.VISIBLE);

                if(LocaleUtils.getLocaleType() == 0) {
                    String sleepValue = HomeFragment.getItemValue(this.fragment, position);
                    SpannableStringBuilder spannableSB = new SpannableStringBuilder(sleepValue);
                    // The spans assume fixed character positions in the sleep text. Characters 0–1
                    // are bold, 2–3 use the unit size, 5–6 are bold and 7 uses the unit size. A
                    // string shorter than 8 characters makes setSpan throw, and the outer catch
                    // then leaves the row partly bound.
                    int endIndex = 2;
                    int startidx = 5;
                    int timetextSize = this.fragment.getMainActivity().getResources().getDimensionPixelSize(R.dimen.home_time_unit); //시간 사이즈
                    spannableSB.setSpan(new StyleSpan(Typeface.BOLD), 0, endIndex, 33);
                    spannableSB.setSpan(new AbsoluteSizeSpan(timetextSize), endIndex, endIndex + 2, 33);
                    spannableSB.setSpan(new StyleSpan(Typeface.BOLD), startidx, startidx + 2, 33);
                    spannableSB.setSpan(new AbsoluteSizeSpan(timetextSize), startidx + 2, startidx + 3, 33);
                    holder.value.setText(spannableSB);

                } else {
                    holder.value.setText(HomeFragment.getItemValue(this.fragment, position));
                }
                holder.name.setTextColor(Color.parseColor("#71bd7c"));
            } else if(position == 4) {
                holder.goalLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // This row shows a fixed string resource instead of the item's value, in normal
                // weight so a recycled bold style is cleared.
                holder.value.setText(this.fragment.getString(R.string.unit_sns));
                holder.value.setTypeface(null, Typeface.NORMAL);
                holder.name.setTextColor(Color.parseColor("#bf6493"));

            } else {
                // Rows past position 4 show the item's value through String.valueOf, with no extra
                // styling.
                holder.value.setText(String.valueOf(this.fragment.items.get(position).value));
            }

            this.fragment.setupPaddingViews(convertView);
            // These shared fields are set for every position after its own branch, each read from
            // the same list entry.
            holder.unit.setText(this.fragment.items.get(position).unit);
            holder.icon.setBackgroundResource(this.fragment.items.get(position).iconRes);
            holder.icon2.setBackgroundResource(this.fragment.items.get(position).iconRes2);
            holder.name.setText(this.fragment.items.get(position).name);
            // A new listener is attached on each bind, replacing the one a recycled row carried,
            // so clicks report this row's position.
            holder.goalLayout.setOnClickListener(new com.google.android.material.datepicker.PositionClickListeners(position, 2, this));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }


}
