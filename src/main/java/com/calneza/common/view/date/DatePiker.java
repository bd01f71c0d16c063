/*
 * Shows a dialog of scroll wheels for picking a year, month, day, hour and minute, and hands back
 * the choice as a formatted string. Each static factory builds an instance and then calls init()
 * to wrap the inflated wheel layout in an AlertDialog. The constructors chain to the (context,
 * start, end) one, which inflates the wheels and wires listeners that rebuild the day wheel when
 * year or month turns. showDialog seeds the wheels through initDate, shows only the wheels the
 * ShowType needs and opens the dialog; OK runs confrim, which formats the wheel positions and
 * passes them to the listener, or else writes them into the given TextView.
 */
package com.calneza.common.view.date;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.common.utils.ResourceUtils;
import com.calneza.common.view.wheel.OnWheelChangedListener;
import com.calneza.common.view.wheel.WheelAdapter;
import com.calneza.common.view.wheel.WheelView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePiker {

    protected Context mContext;
    /**
     * Target view set by showDialog; confrim writes the result into it only when no listener is
     * set, and passes it to the listener otherwise.
     */
    TextView mParentView;

    protected OnSelectedListener mOnSelectedListener;

    /**
     * Months are held as 1-based strings, while the month wheel is 0-based, so getDaysAdapter adds
     * 1 before looking a month up here.
     */
    protected final String[] mMonths_big_array = {"1", "3", "5", "7", "8",
            "10", "12"};
    protected final String[] mMonths_little_array = {"4", "6", "9", "11"};

    protected List<String> mMonths_big;
    protected List<String> mMonths_little;

    protected View mTimeView;
    protected WheelView mWheelYear;
    protected WheelView mWheelMonth;
    protected WheelView mWheelDay;
    protected WheelView mWheelHours;
    protected WheelView mWheelMins;

    protected AlertDialog mDialog;

    protected static final int CONST_START_YEAR = 1990;
    protected static final int CONST_END_YEAR = 2100;
    /**
     * Year wheel item i stands for year START_YEAR + i; confrim and initDate convert between the
     * two with this offset.
     */
    protected int START_YEAR = CONST_START_YEAR, END_YEAR = CONST_END_YEAR;

    //日期类型为：年月日时分
    public static enum ShowType {DATETIME, DATE, YEARMONTH, TIME}

    ;
    /**
     * Read only by showDialog and confrim, so it can be changed any time before the dialog is
     * shown.
     */
    protected ShowType mShowTime = ShowType.DATETIME;
    /**
     * Given in dp and scaled by screen density each time showDialog runs.
     */
    protected int mDefaultSize = 16;//default textSize on dp


    /**
     * 创建一个日期选择控件实例 默认1990年-2100年
     *
     * @param context
     * @return
     */
    public static DatePiker AlertDialog(Context context) {
        // init() must follow construction because it builds mDialog around the inflated view;
        // every factory here pairs the two, while the protected constructors alone leave mDialog
        // null and showDialog would then fail.
        DatePiker mDatePiker = new DatePiker(context);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param start   开始年份
     * @param end     结束年份
     * @return
     */
    public static DatePiker AlertDialog(Context context, int start, int end) {
        DatePiker mDatePiker = new DatePiker(context, start, end);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype 显示类型
     * @return
     */
    public static DatePiker AlertDialog(Context context, ShowType showtype) {
        DatePiker mDatePiker = new DatePiker(context, showtype);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype 显示类型
     * @param start    开始年份
     * @param end      结束年份
     * @return
     */
    public static DatePiker AlertDialog(Context context, ShowType showtype,
                                        int start, int end) {
        DatePiker mDatePiker = new DatePiker(context, showtype, start, end);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例 默认1990年-2100年
     *
     * @param context
     * @return
     */
    public static DatePiker AlertDialog(Context context,
                                        OnSelectedListener onSelectedListener) {
        DatePiker mDatePiker = new DatePiker(context, onSelectedListener);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param start                开始年份
     * @param end                  结束年份
     * @param onSelectedListener
     * @return
     */
    public static DatePiker AlertDialog(Context context, int start, int end,
                                        OnSelectedListener onSelectedListener) {
        DatePiker mDatePiker = new DatePiker(context, start, end,
                onSelectedListener);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype             显示类型
     * @param onSelectedListener
     * @return
     */
    public static DatePiker AlertDialog(Context context, ShowType showtype,
                                        OnSelectedListener onSelectedListener) {
        DatePiker mDatePiker = new DatePiker(context, showtype,
                onSelectedListener);
        mDatePiker.init();
        return mDatePiker;
    }

    /*
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype
     * @param start
     * @param end
     * @param onSelectedListener
     * @return
     */
    public static DatePiker AlertDialog(Context context, ShowType showtype,
                                        int start, int end, OnSelectedListener onSelectedListener) {
        DatePiker mDatePiker = new DatePiker(context, showtype, start, end,
                onSelectedListener);
        mDatePiker.init();
        return mDatePiker;
    }

    /**
     * 创建一个日期选择控件实例 默认显示年月日时分 默认1990年-2100年
     *
     * @param context
     */
    protected DatePiker(Context context) {
        // Defaults to the 1990 to 2100 range; mShowTime keeps its DATETIME initializer and no
        // listener is set.
        this(context, CONST_START_YEAR, CONST_END_YEAR);
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype 显示类型
     */
    protected DatePiker(Context context, ShowType showtype) {
        this(context, CONST_START_YEAR, CONST_END_YEAR);
        // Set after chaining, which is enough because the wheels do not depend on the show type;
        // the listener stays null.
        mShowTime = showtype;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype 显示类型
     * @param start    开始年份
     * @param end      结束年份
     */
    protected DatePiker(Context context, ShowType showtype, int start, int end) {
        // Passes a null listener, so confrim falls back to writing into the TextView given to
        // showDialog.
        this(context, showtype, start, end, null);
    }

    /**
     * 创建一个日期选择控件实例 默认显示年月日时分 默认1990年-2100年
     *
     * @param context
     * @param onSelectedListener
     */
    protected DatePiker(Context context, OnSelectedListener onSelectedListener) {
        this(context, ShowType.DATETIME, CONST_START_YEAR, CONST_END_YEAR,
                onSelectedListener);
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param start                开始年份
     * @param end                  结束年份
     * @param onSelectedListener
     */
    protected DatePiker(Context context, int start, int end,
                        OnSelectedListener onSelectedListener) {
        this(context, ShowType.DATETIME, start, end, onSelectedListener);
    }

    /**
     * 创建一个日期选择控件实例 默认1990年-2100年
     *
     * @param context
     * @param showtype             显示类型
     * @param onSelectedListener
     */
    protected DatePiker(Context context, ShowType showtype,
                        OnSelectedListener onSelectedListener) {
        this(context, showtype, CONST_START_YEAR, CONST_END_YEAR,
                onSelectedListener);
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param showtype             显示类型
     * @param start                开始年份
     * @param end                  结束年份
     * @param onSelectedListener
     */
    protected DatePiker(Context context, ShowType showtype, int start, int end,
                        OnSelectedListener onSelectedListener) {
        // Views and listeners are built inside this chained call, before show type and listener
        // are stored; neither is needed while building.
        this(context, start, end);
        mShowTime = showtype;
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * 创建一个日期选择控件实例
     *
     * @param context
     * @param start   开始年份
     * @param end     结束年份
     */
    protected DatePiker(Context context, int start, int end) {
        super();
        mContext = context;
        // The year range must be set before findViewById, which builds the year adapter from
        // START_YEAR and END_YEAR.
        this.START_YEAR = start;
        this.END_YEAR = end;
        // 大月与小月的月份集合
        mMonths_big = Arrays.asList(mMonths_big_array);
        mMonths_little = Arrays.asList(mMonths_little_array);
        // findViewById must run before setListener, which attaches listeners to the wheels it
        // creates. The day wheel gets no adapter here; initDate or a wheel-change listener
        // supplies one.
        findViewById();
        setListener();
    }

    /**
     * 实例化界面组件
     */
    protected void findViewById() {
        mTimeView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext, "datepiker_layout"), null);
        mWheelYear = mTimeView.findViewById(ResourceUtils.getViewId(mContext, "year"));
        // Items run from START_YEAR to END_YEAR, so item 0 is START_YEAR.
        mWheelYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        mWheelYear.setCyclic(true);// 可循环滚动
        mWheelYear.setLabel("年");// 添加文字

        mWheelMonth = mTimeView.findViewById(ResourceUtils.getViewId(mContext, "month"));
        // Twelve items shown as 01 to 12 for months, but item index 0 is January, matching
        // Calendar.MONTH.
        mWheelMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));// 设置"月"的显示数据
        mWheelMonth.setCyclic(true);// 可循环滚动
        mWheelMonth.setLabel("月");// 添加文字

        mWheelDay = mTimeView.findViewById(ResourceUtils.getViewId(mContext, "day"));
        mWheelDay.setCyclic(true);// 可循环滚动
        mWheelDay.setLabel("日");// 添加文字

        mWheelHours = mTimeView.findViewById(ResourceUtils.getViewId(mContext, "hour"));
        // Starts at 0, so item index equals the hour; minutes below work the same way.
        mWheelHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));// 设置"时"的显示数据
        mWheelHours.setCyclic(true);// 可循环滚动
        mWheelHours.setLabel("时");// 添加文字

        mWheelMins = mTimeView.findViewById(ResourceUtils.getViewId(mContext, "mins"));
        mWheelMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelMins.setCyclic(true);// 可循环滚动
        mWheelMins.setLabel("分");// 添加文字
    }

    /**
     * 确定事件，通过这里的方法回传值，手动回传
     */
    public void confrim() {
        String dateStr = "";
        DecimalFormat df = new DecimalFormat("00");
        // Day wheel starts at 1 and month wheel at index 0, hence the +1 on both. With START_YEAR
        // 1990, items year 34, month 1, day 8, hour 7, minute 5 give "2024-02-09 07:05"; DATE
        // stops after the day, YEARMONTH after the month, TIME keeps only "07:05".
        switch (mShowTime) {
            case DATETIME:
                dateStr = (mWheelYear.getCurrentItem() + START_YEAR) + "-"
                        + df.format((mWheelMonth.getCurrentItem() + 1)) + "-"
                        + df.format((mWheelDay.getCurrentItem() + 1)) + " "
                        + df.format(mWheelHours.getCurrentItem()) + ":"
                        + df.format(mWheelMins.getCurrentItem());
                break;
            case DATE:
                dateStr = (mWheelYear.getCurrentItem() + START_YEAR) + "-"
                        + df.format((mWheelMonth.getCurrentItem() + 1)) + "-"
                        + df.format((mWheelDay.getCurrentItem() + 1));
                break;
            case YEARMONTH:
                dateStr = (mWheelYear.getCurrentItem() + START_YEAR) + "-"
                        + df.format((mWheelMonth.getCurrentItem() + 1));
                break;
            case TIME:
                dateStr = df.format(mWheelHours.getCurrentItem()) + ":"
                        + df.format(mWheelMins.getCurrentItem());
                break;
        }
        // A listener takes priority; the parent view is written only when no listener is set, and
        // nothing happens when both are null.
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(mParentView, dateStr);
        } else if (mParentView != null) {
            if (mParentView instanceof TextView)
                mParentView.setText(dateStr);
            else if (mParentView instanceof EditText)
                ((EditText) mParentView).setText(dateStr);
        }
    }

    /**
     * 取消事件，通过这里的方法回传值，手动回传
     */
    public void cancel() {
        // The cancel button reports only to the listener; any parent view keeps its text.
        if (mOnSelectedListener != null)
            mOnSelectedListener.onNothingSelected();
    }

    /**
     * 初始化控件及绑定数据
     */
    protected void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mTimeView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confrim();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                        dialog.cancel();
                    }
                });
        // Created once per instance and reused by each showDialog call.
        mDialog = builder.create();
    }

    /**
     * 添加左右联动
     */
    private void setListener() {
        mWheelYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Year change rebuilds the day range for the current month while leaving the day
                // position alone, so a leap-year switch changes February between 29 and 28 days.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                mWheelDay
                        .setAdapter(getDaysAdapter(year_num,
                                mWheelMonth.getCurrentItem()));
            }
        });
        mWheelMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = mWheelYear.getCurrentItem() + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int month_num = newValue;
                // Month change rebuilds the day range and moves the day wheel back to the 1st.
                mWheelDay.setAdapter(getDaysAdapter(year_num, month_num));
                mWheelDay.setCurrentItem(0);
            }
        });
    }

    /**
     * month_num is 0-based. For example month_num 3 gives "4", a 30-day month; month_num 1 gives
     * "2" (February), where 2000 and 2024 give 29 days and 1900 gives 28 by the century rule.
     */
    protected WheelAdapter getDaysAdapter(int year_num, int month_num) {
        int maxDays = 31;
        if (mMonths_big.contains(String.valueOf(month_num + 1))) {
            maxDays = 31;
        } else if (mMonths_little.contains(String.valueOf(month_num + 1))) {
            maxDays = 30;
        } else {
            if ((year_num % 4 == 0 && year_num % 100 != 0)
                    || (year_num % 400 == 0))
                maxDays = 29;
            else
                maxDays = 28;
        }
        return new NumericWheelAdapter(1, maxDays, "%02d");
    }

    public void setOnSelectedListener(OnSelectedListener mOnSelectedListener) {
        this.mOnSelectedListener = mOnSelectedListener;
    }

    /**
     * 设置日期
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     */
    public void initDate(int year, int month, int day, int hour, int min) {
        // year must lie between START_YEAR and END_YEAR for this to be a valid item; with
        // START_YEAR 1990, 2024 becomes item 34.
        mWheelYear.setCurrentItem(year - START_YEAR);
        // month is 0-based, as Calendar.MONTH is, and is used directly as the item index.
        mWheelMonth.setCurrentItem(month);
        // The day range is rebuilt for the given year and month before the day is set, so the
        // index fits, e.g. 29 days for February 2024.
        mWheelDay.setAdapter(getDaysAdapter(year, month));
        // Day wheel starts at 1, so day 29 becomes item 28. Hours and minutes below need no
        // offset, since their wheels start at 0.
        mWheelDay.setCurrentItem(day - 1);
        mWheelHours.setCurrentItem(hour);
        mWheelMins.setCurrentItem(min);
    }

    /**
     * 设置日期
     *
     * @param year
     * @param month
     * @param day
     */
    public void initDate(int year, int month, int day) {
        // Hour and minute start at 00:00.
        initDate(year, month, day, 0, 0);
    }

    /**
     * 显示选择框,设置时间为当前系统时间
     */
    public void showDialog() {
        showDialog(null);
    }

    /**
     * 显示选择框,设置时间为当前系统时间
     */
    public void showDialog(TextView textView) {
        // Calendar.MONTH is 0-based and Calendar.DATE is the day of the month, matching what
        // initDate expects.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        showDialog(textView, year, month, day, hour, minute);
    }

    /*
     * 显示选择框,设置初始时间为给定时间,为空时取当前系统时间
     *
     * @param dateStr   时间字符串
     *
     * @param format    时间格式 例：yyyy-MM-dd HH:mm:ss
     */
    public void showDialog(String dateStr, String format) {
        // Opens without a parent view, so the result reaches only the listener.
        showDialog(null, dateStr, format);
    }

    /**
     * 显示选择框,设置初始时间为给定时间,为空时取当前系统时间
     *
     * @param dateStr   时间字符串
     * @param format    时间格式 例：yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public void showDialog(TextView textView, String dateStr, String format) {
        // format is used only when dateStr is non-empty; an empty or null dateStr opens on the
        // current time.
        if (dateStr != null && !dateStr.equalsIgnoreCase("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                Date date = sdf.parse(dateStr.trim());
                // getYear counts from 1900, hence the +1900; getMonth is 0-based like the month
                // wheel. A format with no time fields parses to 00:00, so hour and minute start at
                // zero.
                showDialog(textView, date.getYear() + 1900, date.getMonth(),
                        date.getDate(), date.getHours(), date.getMinutes());
            } catch (ParseException e) {
                e.printStackTrace();
                // An unreadable date opens on the current time, as an empty one does.
                showDialog(textView);
            }
        } else {
            // Null or empty input starts from the current system time.
            showDialog(textView);
        }
    }

    /**
     * 显示选择框
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     */
    public void showDialog(int year, int month, int day, int hour, int min) {
        // No parent view, so only a listener receives the result.
        showDialog(null, year, month, day, hour, min);
    }

    /**
     * 显示选择框
     *
     * @param textView
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     */
    public void showDialog(TextView textView, int year, int month, int day,
                           int hour, int min) {
        // Wheel positions are set before the parent view is stored and before the dialog is shown.
        initDate(year, month, day, hour, min);
        mParentView = textView;
        // Hidden wheels keep their positions but confrim ignores them for the current ShowType.
        switch (mShowTime) {
            case DATETIME:
                mWheelYear.setVisibility(View.VISIBLE);
                mWheelMonth.setVisibility(View.VISIBLE);
                mWheelDay.setVisibility(View.VISIBLE);
                mWheelHours.setVisibility(View.VISIBLE);
                mWheelMins.setVisibility(View.VISIBLE);
                mDialog.setTitle("请选择日期与时间");
                break;
            case DATE:
                mWheelYear.setVisibility(View.VISIBLE);
                mWheelMonth.setVisibility(View.VISIBLE);
                mWheelDay.setVisibility(View.VISIBLE);
                mWheelHours.setVisibility(View.GONE);
                mWheelMins.setVisibility(View.GONE);
                mDialog.setTitle("请选择日期");
                break;
            case YEARMONTH:
                mWheelYear.setVisibility(View.VISIBLE);
                mWheelMonth.setVisibility(View.VISIBLE);
                mWheelDay.setVisibility(View.GONE);
                mWheelHours.setVisibility(View.GONE);
                mWheelMins.setVisibility(View.GONE);
                mDialog.setTitle("请选择年月");
                break;
            case TIME:
                mWheelYear.setVisibility(View.GONE);
                mWheelMonth.setVisibility(View.GONE);
                mWheelDay.setVisibility(View.GONE);
                mWheelHours.setVisibility(View.VISIBLE);
                mWheelMins.setVisibility(View.VISIBLE);
                mDialog.setTitle("请选择时间");
                break;
        }

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // dp to pixels: 16 dp at density 2.0 gives 32 px, applied to all five wheels.
        int textSize = (int) (mDefaultSize * dm.density);
        mWheelYear.setTextSize(textSize);
        mWheelMonth.setTextSize(textSize);
        mWheelDay.setTextSize(textSize);
        mWheelHours.setTextSize(textSize);
        mWheelMins.setTextSize(textSize);
        mDialog.show();
    }

    /**
     * 选择事件回调方法
     */
    public interface OnSelectedListener {
        /**
         * textView is the view given to showDialog and may be null; data is the string built by
         * confrim for the current ShowType.
         */
        void onSelected(TextView textView, String data);

        /**
         * Called only from the dialog's cancel button.
         */
        void onNothingSelected();
    }
}
