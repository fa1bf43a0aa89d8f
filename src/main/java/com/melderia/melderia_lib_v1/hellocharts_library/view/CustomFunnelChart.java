/*
 * Draws a vertical funnel as a stack of closed paths, one per member, filling the view from top to
 * bottom. On each draw, initData first gives every member a percentage of the height through
 * getDataPec, then builds its trapezoid or rectangle, starting from the bottom edge of the section
 * above it. drawView then fills each path, either with the member's own color or with a palette
 * color. The member list is shared state that callers fill through addMember and can reach through
 * getMembers.
 */
package com.melderia.melderia_lib_v1.hellocharts_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomFunnelChart extends View {
    private Paint drawPaint;
    private double sideAngle = Math.toRadians(70);//漏斗切面底角
    private int topLength;//头部长度
    private int allHeight;//整个高度
    private List<FunnelMember> data = new ArrayList<>();

    public CustomFunnelChart(Context context) {
        super(context);
        initTools();
    }

    public CustomFunnelChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTools();
    }

    public CustomFunnelChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTools();
    }

    private void initTools() {
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Palette used for any member whose color is 0, so a fully transparent color cannot be chosen
     * explicitly.
     */
    private int[] colors = {0xff98cf65, 0xffffa95d, 0xfffa6e70, 0xff3093bb, 0xff6ec1f2, 0xff81d9e1};

    @Override
    protected void onDraw(Canvas canvas) {
        // Paths are rebuilt on every draw, so they follow the current view size and member list.
        initData();
        drawView(canvas);
    }

    private void drawView(Canvas canvas) {
        if (data != null) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).color == 0) {
                    // The last member always maps to colors[0]; for example, with 3 members the
                    // index is (4 + i) % 6, giving 4, 5 and 0.
                    int index = ((colors.length - data.size() % colors.length + 1) + i) % colors.length;
                    drawPaint.setColor(colors[index]);
                } else {
                    drawPaint.setColor(data.get(i).color);
                }
                canvas.drawPath(data.get(i).path, drawPaint);
            }
        }
    }

    private void initData() {
        int width = getWidth();
        allHeight = getHeight();
        // Each sloped section narrows each side by its height / tan(70°), so the whole funnel
        // narrows by at most 2 * allHeight / tan(70°). Starting at 3 * allHeight / tan(70°) plus
        // 30 density units leaves the bottom at least allHeight / tan(70°) plus that margin wide.
        topLength = (int) (allHeight * 3 / Math.tan(sideAngle) + 30 * DeviceUtil.getScreenDensity());

        totalPec = 0;
        if (data != null) {
            getDataPec();

            // Centers the top edge horizontally; the right x mirrors the left.
            int preBottomLeftX = (width - topLength) / 2;
            int preBottomRightX = width - preBottomLeftX;
            int preBottomY = 0;
            for (FunnelMember fMember : data) {
                int curBottomLeftX, curBottomRightX;
                // pec is a percentage of 0 to 100, hence the division by 100.
                int curPartHeight = (int) (allHeight * fMember.pec / 100);
                int curBottomY;
                if (fMember.beRec || fMember.lastRec) {//如果是采用矩形
                    curBottomLeftX = preBottomLeftX;
                    curBottomRightX = preBottomRightX;
                    curBottomY = preBottomY + curPartHeight;
                } else {
                    //根据底角计算点坐标
                    int difLength = (int) (curPartHeight / Math.tan(sideAngle));
                    curBottomLeftX = preBottomLeftX + difLength;
                    curBottomRightX = preBottomRightX - difLength;
                    curBottomY = preBottomY + curPartHeight;
                }

                Path path = new Path();
                path.moveTo(preBottomLeftX, preBottomY);
                path.lineTo(curBottomLeftX, curBottomY);
                path.lineTo(curBottomRightX, curBottomY);
                path.lineTo(preBottomRightX, preBottomY);
                path.close();
                fMember.path = path;

                preBottomLeftX = curBottomLeftX;
                preBottomRightX = curBottomRightX;
                preBottomY = curBottomY;
            }
        }
    }

    /**
     * Accumulated inside getDataPec, so initData resets it to 0 first; otherwise every redraw
     * would add the proportions again.
     */
    private long totalPec;//总占比

    private void getDataPec() {
        final float totalPar = 10000;//百分比
        final float minPar = 300;//最小百分比

        int dataSize = data.size();
        // Each member is guaranteed 300 of 10000 parts (3%), and only what remains is shared out
        // by proportion.
        float surplusPar = totalPar - dataSize * minPar;
        for (FunnelMember fMember : data) {
            totalPec += fMember.proportion;
            // The last member is always drawn as a rectangle, so the funnel ends in a
            // straight-sided block.
            fMember.lastRec = data.indexOf(fMember) == data.size() - 1;
        }

        float m = 0;
        for (FunnelMember fMember : data) {
            // With proportions 1 and 3, surplusPar = 9400, so pec = (2350 + 300) * 0.01 = 26.5 and
            // (7050 + 300) * 0.01 = 73.5, summing to 100.
            fMember.pec = (float) ((fMember.proportion * surplusPar / totalPec + minPar) * 0.01);
            m += fMember.pec;
        }
    }

    public void addMember(FunnelMember fMember) {
        if (fMember != null)
            data.add(fMember);
    }

    public void addMember(List<FunnelMember> fMembers) {
        if (fMembers != null)
            data.addAll(fMembers);
    }

    /**
     * 清楚数据
     */
    public void clearData() {
        if (data != null) {
            data.clear();
            invalidate();
        }
    }

    /**
     * Returns the chart's own list, so changes to it change what the next draw shows.
     */
    public List<FunnelMember> getMembers() {
        return data;
    }

    /**
     * Callers set proportion, color and beRec; the chart fills in lastRec, pec and path during
     * each draw.
     */
    public static class FunnelMember {
        int color;//对应颜色
        boolean beRec;//是否采用矩形
        boolean lastRec;
        Long proportion;//占比
        float pec;//划分的百分比
        Path path;

        public int arg1;
        public int arg2;
        public String arg3;


        public FunnelMember(Long proportion, int color) {
            this(proportion, color, false);
        }

        public FunnelMember(Long proportion, int color, boolean beRec) {
            this.beRec = beRec;
            this.proportion = proportion;
            this.color = color;
        }

        public Long getProportion() {
            return proportion;
        }

        public void setProportion(Long proportion) {
            this.proportion = proportion;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public boolean isBeRec() {
            return beRec;
        }

        public void setBeRec(boolean beRec) {
            this.beRec = beRec;
        }

        public float getPec() {
            return pec;
        }
    }
}
