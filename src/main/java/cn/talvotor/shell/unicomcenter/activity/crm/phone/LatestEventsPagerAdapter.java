package cn.talvotor.shell.unicomcenter.activity.crm.phone;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per entry in the events list. Pages are cached by position in viewMap and the same view
 * is filled again when that page returns.
 */
public class LatestEventsPagerAdapter extends PagerAdapter
{
    private Context mContext = null;

    private List<Map<String, String>> mEventsList = null;

    private View mPagerView = null;

    private ViewPager mViewPager = null;

    /**
     * Entries are never removed, so a view stays cached after destroyItem detaches it.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();

    public LatestEventsPagerAdapter(Context context, List<Map<String, String>> eventsList, ViewPager viewPager)
    {
        mContext = context;
        mEventsList = eventsList;
        mViewPager = viewPager;

    }

    @Override
    public int getCount()
    {
        return mEventsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Each page's key object is the view itself, because instantiateItem returns the view.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // This only detaches the view and keeps it cached for reuse.
        View tpv = viewMap.get(position);
        if (tpv != null && tpv.getParent() != null)
        {
            container.removeView(tpv);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The layout is inflated only the first time a position is shown.
        mPagerView = viewMap.get(position);
        if (mPagerView == null)
        {
            mPagerView = LayoutInflater.from(mContext).inflate(R.layout.fcw_events_viewpager_adapter_layout, null);
        }
        Map<String, String> dataMap = mEventsList.get(position);
        TextView systemTypeCodeTV = (TextView) mPagerView.findViewById(R.id.fcw_ela_systemTypeCode_tv);
        TextView createdOnTV = (TextView) mPagerView.findViewById(R.id.fcw_ela_createdOn_tv);
        TextView createdOnHintTV = (TextView) mPagerView.findViewById(R.id.fcw_ela_createdOnHint_tv);
        TextView contentTV = (TextView) mPagerView.findViewById(R.id.fcw_ela_content_tv);
        String showingTypeCode = translateSystemTypeCode(dataMap.get("systemTypeCode"));
        // translateSystemTypeCode returns "" only for a null or blank code. In that case the
        // created-on hint label is hidden.
        if (showingTypeCode == null || "".equals(showingTypeCode.trim()))
        {
            createdOnHintTV.setVisibility(View.INVISIBLE);
        }
        else
        {
            systemTypeCodeTV.setText(showingTypeCode);
        }
        String createdOn = dataMap.get("createdOn");
        if (createdOn != null && !createdOn.trim().equals(""))
        {
            // Timestamps may use 'T' or a space between date and time, and the separator found is
            // passed to getFriendlyTime.
            if (createdOn.indexOf("T") > -1)
            {
                createdOnTV.setText(TimeUtil.getFriendlyTime(mContext, createdOn, "T"));
            }
            else
            {
                createdOnTV.setText(TimeUtil.getFriendlyTime(mContext, createdOn, " "));
            }
        }
        else
        {
            createdOnTV.setText("");
        }
        contentTV.setText(dataMap.get("content") == null ? "" : dataMap.get("content"));
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        View showPriorEventBtn = mPagerView.findViewById(R.id.fcw_ela_showPriorEvent_btn);
        View showNextEventBtn = mPagerView.findViewById(R.id.fcw_ela_showNextEvent_btn);
        // The prior and next buttons appear only when there is more than one event to page
        // through.
        if (mEventsList.size() > 1)
        {
            showPriorEventBtn.setVisibility(View.VISIBLE);
            showNextEventBtn.setVisibility(View.VISIBLE);
            showPriorEventBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    showPriorEvent(v);
                }
            });
            showNextEventBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    showNextEvent(v);
                }
            });
        }
        else
        {
            showPriorEventBtn.setVisibility(View.INVISIBLE);
            showNextEventBtn.setVisibility(View.INVISIBLE);
        }

        // A cached view may still be attached to a parent, and addView would throw if it were, so
        // it is detached first.
        if (mPagerView.getParent() != null)
        {
            ((ViewGroup) mPagerView.getParent()).removeView(mPagerView);
        }
        container.addView(mPagerView);
        viewMap.put(position, mPagerView);
        return mPagerView;
    }

    /**
     * On the first page this shows a toast instead of moving.
     */
    private void showPriorEvent(View view)
    {
        if (mViewPager.getCurrentItem() == 0)
        {
            DialogUtil.showToast(mContext, "没有更多跟进信息");
        }
        else
        {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        }
    }

    private void showNextEvent(View view)
    {
        // The last valid index is getCount() - 1, for example 4 when there are 5 events.
        if (mViewPager.getCurrentItem() == getCount() - 1)
        {
            DialogUtil.showToast(mContext, "没有更多跟进信息");
        }
        else
        {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Converts a numeric type code to a label. Null or blank input returns "". Code 7, any
     * unlisted number and non-numeric text (for example "abc") all get the default label.
     */
    private String translateSystemTypeCode(String inCode)
    {
        if (inCode == null || "".equals(inCode.trim()))
        {
            return "";
        }
        String s = "跟进";
        try
        {
            int code = Integer.valueOf(inCode);
            switch (code)
            {
                case 1:
                    s = "电话";
                    break;
                case 2:
                    s = "拜访";
                    break;
                case 3:
                    s = "短信";
                    break;
                case 9:
                    s = "邮件";
                    break;
                case 8:
                    s = "在线交流";
                    break;
                case 7:
                    s = "跟进";
                    break;
                default:
                    s = "跟进";
            }
            return s;
        }
        catch (NumberFormatException e)
        {
            return "跟进";
        }
    }

}
